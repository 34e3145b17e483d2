package com.renvitor.android.melratia.ui.navcomponents.settingsscreen

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DefaultSettingsScreenComponent(
    componentContext: ComponentContext,
    internal val userPreferenceRepository: UserPreferenceRepository,
    private val deckCacheRepository: DeckCacheRepository,
    private val onBack: () -> Unit,
    private val onAbout: () -> Unit,
    private val onLicenses: () -> Unit
) : SettingsScreenComponent, ComponentContext by componentContext {

    /**
     * Tied to this component's lifecycle, so pending writes are cancelled when it is destroyed.
     * SupervisorJob keeps one failed write from cancelling the scope and every later launch.
     */
    private val componentScope =
            coroutineScope(
                    context = Dispatchers.Default + SupervisorJob()
            )

    /**
     * Exposed from the repository as is, so the screen sees the same connection state as every
     * other user of DeckCacheRepository.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    /**
     * Each read and write below goes through this flow, so the screen and the setters share the
     * repository's single source of preferences.
     */
    val userPreferencesFlow: Flow<UserPreferences> = userPreferenceRepository.userPreferences

    /**
     * Holds the repositories so navigation only has to pass a context and the three callbacks.
     */
    class Factory(
            private val userPreferenceRepository: UserPreferenceRepository,
            private val deckCacheRepository: DeckCacheRepository
    ): SettingsScreenComponent.Factory {
        override operator fun invoke(
                componentContext: ComponentContext,
                onBack: () -> Unit,
                onAbout: () -> Unit,
                onLicenses: () -> Unit,
        ): SettingsScreenComponent =
            DefaultSettingsScreenComponent(
                    componentContext = componentContext,
                    userPreferenceRepository = userPreferenceRepository,
                    deckCacheRepository = deckCacheRepository,
                    onBack = onBack,
                    onAbout = onAbout,
                    onLicenses = onLicenses,
            )
    }

    /**
     * Every entity built here carries id 0, so each save targets the same id. All other fields are
     * copied one to one, so a field added to UserPreferences must also be added here or it is
     * dropped on every save.
     */
    internal fun UserPreferences.toUserPreferenceEntity(): UserPreferencesEntity {
        return UserPreferencesEntity(
                id = 0,
                keepDeviceOn = keepDeviceOn,
                connectRecovery = connectRecovery,
                rememberServer = rememberServer,
                autoConnect = autoConnect,
                autoSave = autoSave,
                storedUrl = storedUrl,
                storedPort = storedPort,
                storedPassword = storedPassword,
                buttonCornerSize = buttonCornerSize,
                clientName = clientName,
                showDeactivatedDecks = showDeactivatedDecks,
                useButtonGradients = useButtonGradients,
                useTextShadows = useTextShadows,
                desktopUpdateCheck = desktopUpdateCheck,
                rememberLastDeck = rememberLastDeck,
                lastDeckId = lastDeckId,
        )
    }

    /**
     * Each settings event writes one preference asynchronously and returns at once. The navigation
     * events call their callbacks directly on the calling thread.
     */
    fun onEvent(event: SettingsScreenEvent) {
        when (event) {
            is SettingsScreenEvent.SetAutoConnect -> toggleAutoConnect(event.autoConnect)
            is SettingsScreenEvent.SetAutoSave -> toggleAutoSave(event.autoSave)
            is SettingsScreenEvent.SetButtonCornerSize ->
                    setCornerSize(event.buttonCornerSize)
            is SettingsScreenEvent.SetClientName -> setClientName(event.clientName)
            is SettingsScreenEvent.SetConnectRecovery ->
                    toggleConnectRecovery(event.connectRecovery)
            is SettingsScreenEvent.SetKeepDeviceOn -> toggleKeepDeviceOn(event.keepDeviceOn)
            is SettingsScreenEvent.SetLastDeckId -> setLastDeckId(event.lastDeckId)
            is SettingsScreenEvent.SetRememberLastDeck ->
                    toggleRememberLastDeck(event.rememberLastDeck)
            is SettingsScreenEvent.SetRememberServer -> toggleRememberServer(event.rememberServer)
            is SettingsScreenEvent.SetShowDeactivatedDecks ->
                    setShowDeactivatedDecks(event.showDeactivatedDecks)
            is SettingsScreenEvent.SetUseButtonGradients -> setUseButtonGradients(
                    event.useButtonGradients
            )
            is SettingsScreenEvent.SetUseTextShadows -> setUseTextShadows(event.textShadows)
            is SettingsScreenEvent.SetUpdateCheck -> setUpdateCheck(event.updateCheck)

            SettingsScreenEvent.OnBack -> onBack()
            // The disconnect runs in componentScope, so the handler returns before the socket is
            // closed.
            SettingsScreenEvent.OnDisconnect -> disconnectSAMMICore()
            SettingsScreenEvent.OnAbout -> onAbout()
            SettingsScreenEvent.OnLicenses -> onLicenses()
        }
    }

    private fun toggleKeepDeviceOn(switchValue: Boolean) {
        // Each setter reads the current snapshot, changes one field and writes the whole entity
        // back. The other fields in the write come from this read.
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                    userPreferencesFlow
                            .first()
                            .copy(keepDeviceOn = switchValue)
                            .toUserPreferenceEntity()
            )
        }
    }

    /**
     * Only the id is saved here. rememberLastDeck is not checked.
     */
    private fun setLastDeckId(deckId: String) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                    userPreferencesFlow
                            .first()
                            .copy(lastDeckId = deckId)
                            .toUserPreferenceEntity()
            )
        }
    }

    private fun setUseTextShadows(textShadows: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(useTextShadows = textShadows)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun setUpdateCheck(updateCheck: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(desktopUpdateCheck = updateCheck)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun toggleRememberLastDeck(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(rememberLastDeck = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun toggleConnectRecovery(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(connectRecovery = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun toggleRememberServer(switchValue: Boolean) {
        componentScope.launch {
            // Turning the switch off saves the flag and the cleared server fields in one entity,
            // so they are never stored with the flag off but the old URL or password still
            // present.
            if (!switchValue) {
                // Forget the stored server details and reset the port to its default
                userPreferenceRepository.setUserPreferences(
                    userPreferencesFlow
                        .first()
                        .copy(rememberServer = switchValue,
                            storedUrl = "",
                            storedPort = "9470",
                            storedPassword = "")
                        .toUserPreferenceEntity()
                )
            } else {
                // Turning it back on only sets the flag. URL, port and password keep their current
                // values, which are the cleared ones if the switch was turned off earlier.
                userPreferenceRepository.setUserPreferences(
                    userPreferencesFlow
                        .first()
                        .copy(rememberServer = switchValue)
                        .toUserPreferenceEntity()
                )
            }
        }
    }

    private fun toggleAutoSave(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(autoSave = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun toggleAutoConnect(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(autoConnect = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    /**
     * The size is stored as given, and no range check is applied here.
     */
    private fun setCornerSize(buttonCornerSize: Int) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                    userPreferencesFlow
                            .first()
                            .copy(buttonCornerSize = buttonCornerSize)
                            .toUserPreferenceEntity()
                        )
                }
    }

    /**
     * The name is stored as given, including an empty string.
     */
    private fun setClientName(clientName: String) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(clientName = clientName)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun setShowDeactivatedDecks(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(showDeactivatedDecks = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    private fun setUseButtonGradients(switchValue: Boolean) {
        componentScope.launch {
            userPreferenceRepository.setUserPreferences(
                userPreferencesFlow
                    .first()
                    .copy(useButtonGradients = switchValue)
                    .toUserPreferenceEntity()
            )
        }
    }

    /**
     * This only asks the repository to close the socket. The result shows up through
     * websocketStateFlow.
     */
    private fun disconnectSAMMICore() {
        componentScope.launch { deckCacheRepository.disconnectWebSocket() }
    }
}
