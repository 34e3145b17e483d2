/*
 * Defines the events a settings screen can emit. Each Set variant carries exactly one new value
 * for a single option. Each data object stands for a one-off action that needs no payload.
 */
package com.renvitor.android.melratia.ui.screenevents

import com.renvitor.android.melratia.logging.FileLogLevel

/**
 * Being sealed, a when over this type can be exhaustive, so adding a variant makes such a when
 * fail to compile until it handles the new case.
 */
sealed interface SettingsScreenEvent {
    data class SetKeepDeviceOn(val keepDeviceOn: Boolean): SettingsScreenEvent
    data class SetConnectRecovery(val connectRecovery: Boolean): SettingsScreenEvent
    data class SetRememberServer(val rememberServer: Boolean): SettingsScreenEvent
    data class SetAutoConnect(val autoConnect: Boolean): SettingsScreenEvent
    data class SetAutoSave(val autoSave: Boolean): SettingsScreenEvent
    /**
     * No range is enforced here, so any Int, including zero or negative values, reaches the
     * receiver unchanged.
     */
    data class SetButtonCornerSize(val buttonCornerSize: Int): SettingsScreenEvent
    data class SetClientName(val clientName: String): SettingsScreenEvent
    data class SetShowDeactivatedDecks(val showDeactivatedDecks: Boolean): SettingsScreenEvent
    data class SetUseButtonGradients(val useButtonGradients: Boolean): SettingsScreenEvent
    data class SetRememberLastDeck(val rememberLastDeck: Boolean): SettingsScreenEvent
    data class SetUseTextShadows(val textShadows: Boolean): SettingsScreenEvent
    /**
     * The id is passed as a raw String, and an empty string is not rejected here.
     */
    data class SetLastDeckId(val lastDeckId: String): SettingsScreenEvent
    data class SetUpdateCheck(val updateCheck: Boolean): SettingsScreenEvent
    data class SetFileLoggingEnabled(val enabled: Boolean): SettingsScreenEvent
    data class SetFileLoggingLevel(val level: FileLogLevel): SettingsScreenEvent
    /**
     * Data objects are singletons with a generated toString that prints the object's name.
     */
    data object ShareLogFile: SettingsScreenEvent
    data object ClearLogFile: SettingsScreenEvent
    data object OnAbout: SettingsScreenEvent
    data object OnLicenses: SettingsScreenEvent
    data object OnDisconnect: SettingsScreenEvent
    data object OnBack: SettingsScreenEvent
}
