package com.renvitor.android.melratia.ui.screenevents

/**
 * Sealed, so a `when` over these events can be exhaustive, and adding an event breaks every such
 * `when` until it handles the new case.
 */
sealed interface SettingsScreenEvent {
    data class SetKeepDeviceOn(val keepDeviceOn: Boolean) : SettingsScreenEvent
    data class SetConnectRecovery(val connectRecovery: Boolean) : SettingsScreenEvent
    data class SetRememberServer(val rememberServer: Boolean) : SettingsScreenEvent
    data class SetAutoConnect(val autoConnect: Boolean) : SettingsScreenEvent
    data class SetAutoSave(val autoSave: Boolean) : SettingsScreenEvent
    data class SetButtonCornerSize(val buttonCornerSize: Int) : SettingsScreenEvent
    data class SetClientName(val clientName: String) : SettingsScreenEvent
    data class SetShowDeactivatedDecks(val showDeactivatedDecks: Boolean) : SettingsScreenEvent
    data class SetUseButtonGradients(val useButtonGradients: Boolean) : SettingsScreenEvent
    data class SetRememberLastDeck(val rememberLastDeck: Boolean) : SettingsScreenEvent
    data class SetUseTextShadows(val textShadows: Boolean) : SettingsScreenEvent
    data class SetLastDeckId(val lastDeckId: String) : SettingsScreenEvent
    /**
     * Events without a payload are data objects, so each has one instance and prints as its plain
     * name.
     */
    data object OnAbout : SettingsScreenEvent
    data class SetUpdateCheck(val updateCheck: Boolean) : SettingsScreenEvent
    data object OnLicenses : SettingsScreenEvent
    data object OnDisconnect : SettingsScreenEvent
    data object OnBack : SettingsScreenEvent
}
