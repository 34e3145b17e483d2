/*
 * Backs the settings screen: UI events arrive through onEvent and become preference writes,
 * navigation callbacks, a websocket disconnect or calls on the file logging controller. Every
 * preference change takes the same path: launchWrite queues it on a mutex, then the handler reads
 * the current UserPreferences snapshot from the repository flow. It copies that snapshot with one
 * field changed (three more when server memory is switched off), converts it to an entity and
 * saves it. All coroutines run in a lifecycle-bound scope on the Default dispatcher, and the
 * screen reads state from the two exposed flows. Factory builds one component per navigation
 * context with the shared repositories and logging controller.
 */
package com.renvitor.android.melratia.ui.navcomponents.settingsscreen

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.logging.FileLoggingController
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * ComponentContext is delegated to the given context, so lifecycle and the other context members
 * come from the navigation host. The three lambdas are called directly on whatever thread delivers
 * the event.
 */
class DefaultSettingsScreenComponent(
    componentContext: ComponentContext,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val deckCacheRepository: DeckCacheRepository,
    val fileLoggingController: FileLoggingController,
    private val onBack: () -> Unit,
    private val onAbout: () -> Unit,
    private val onLicenses: () -> Unit
) : SettingsScreenComponent, ComponentContext by componentContext  {
    /**
     * The essenty coroutineScope extension cancels this scope when the component's lifecycle is
     * destroyed, so pending writes and a pending disconnect end with it. SupervisorJob keeps one
     * failed write from cancelling the scope, and with it every later write.
     */
    private val _componentScope: CoroutineScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Preference writes run one at a time, in the order their events came: each write queues for
     * this fair lock on the caller's thread before it reads the stored preferences.
     */
    private val writeLock = Mutex()

    /**
     * CoroutineStart.UNDISPATCHED runs the coroutine on the caller until its first suspension, so
     * each write reaches the lock in the order onEvent was called; a normal dispatch on
     * Dispatchers.Default could start two quick events in either order. The whole
     * read-modify-write runs under the lock, so a second change reads the snapshot only after the
     * first save call has returned; without it, toggles A and B could both read the old snapshot,
     * and B's save would drop A.
     */
    private fun launchWrite(write: suspend () -> Unit) =
        _componentScope.launch(start = CoroutineStart.UNDISPATCHED) { writeLock.withLock { write() } }

    /**
     * Exposed unchanged from the repository so the screen can collect it and show the connection
     * status.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState
    /**
     * Fetched once at construction, and every write calls first() on it to get the latest
     * snapshot. first() suspends until the flow emits, and the lock stays held meanwhile, so later
     * writes wait behind it.
     */
    val userPreferencesFlow: Flow<UserPreferences> = userPreferenceRepository.getUserPreferences()

    /**
     * Returns at once for most events: preference setters and the disconnect only launch
     * coroutines, so the caller never waits on storage or the network.
     */
    fun onEvent(event: SettingsScreenEvent) {
        when(event) {
            is SettingsScreenEvent.SetAutoConnect -> toggleAutoConnect(event.autoConnect)
            is SettingsScreenEvent.SetAutoSave -> toggleAutoSave(event.autoSave)
            is SettingsScreenEvent.SetButtonCornerSize -> setCornerSize(event.buttonCornerSize)
            is SettingsScreenEvent.SetClientName -> setClientName(event.clientName)
            is SettingsScreenEvent.SetConnectRecovery -> toggleConnectRecovery(event.connectRecovery)
            is SettingsScreenEvent.SetKeepDeviceOn -> toggleKeepDeviceOn(event.keepDeviceOn)
            is SettingsScreenEvent.SetLastDeckId -> setLastDeckId(event.lastDeckId)
            is SettingsScreenEvent.SetRememberLastDeck -> toggleRememberLastDeck(event.rememberLastDeck)
            is SettingsScreenEvent.SetRememberServer -> toggleRememberServer(event.rememberServer)
            is SettingsScreenEvent.SetShowDeactivatedDecks -> setShowDeactivatedDecks(event.showDeactivatedDecks)
            is SettingsScreenEvent.SetUseButtonGradients -> setUseButtonGradients(event.useButtonGradients)
            is SettingsScreenEvent.SetUseTextShadows -> setUseTextShadows(event.textShadows)
            is SettingsScreenEvent.SetUpdateCheck -> setUpdateCheck(event.updateCheck)
            // Navigation callbacks run synchronously, outside the write lock, so a back press does
            // not wait for queued writes; those keep running until the scope is cancelled.
            SettingsScreenEvent.OnAbout -> onAbout()
            SettingsScreenEvent.OnLicenses -> onLicenses()
            SettingsScreenEvent.OnBack -> onBack()
            SettingsScreenEvent.OnDisconnect -> disconnectSAMMICore()
            is SettingsScreenEvent.SetFileLoggingEnabled -> fileLoggingController.setEnabled(event.enabled)
            is SettingsScreenEvent.SetFileLoggingLevel -> fileLoggingController.setMinimumLevel(event.level)
            // Logging actions go straight to the controller, with no lock or coroutine added here.
            SettingsScreenEvent.ShareLogFile -> fileLoggingController.shareLogFile()
            SettingsScreenEvent.ClearLogFile -> fileLoggingController.clearLogFile()
        }
    }

    /**
     * Holds the shared dependencies so the navigation host only passes the per-screen context and
     * callbacks; each invoke makes a new component with its own scope and lock.
     */
    class Factory(
        private val userPreferenceRepository: UserPreferenceRepository,
        private val deckCacheRepository: DeckCacheRepository,
        private val fileLoggingController: FileLoggingController
    ) : SettingsScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            onBack: () -> Unit,
            onAbout: () -> Unit,
            onLicenses: () -> Unit,
        ): SettingsScreenComponent = DefaultSettingsScreenComponent(
            componentContext,
            userPreferenceRepository,
            deckCacheRepository,
            fileLoggingController,
            onBack,
            onAbout,
            onLicenses
        )
    }

    // Converts the preferences model into the stored entity (id 0).
    private fun UserPreferences.toUserPreferenceEntity(): UserPreferencesEntity =
        UserPreferencesEntity(
            0,
            keepDeviceOn,
            connectRecovery,
            rememberServer,
            autoConnect,
            autoSave,
            storedUrl,
            storedPort,
            storedPassword,
            buttonCornerSize,
            clientName,
            showDeactivatedDecks,
            useButtonGradients,
            useTextShadows,
            desktopUpdateCheck,
            rememberLastDeck,
            lastDeckId
        )

    /**
     * Each setter below has the same shape and differs only in the copied field. The entity
     * carries every field, so fields that are not being changed are written back with the values
     * from the snapshot.
     */
    private fun toggleKeepDeviceOn(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            // toUserPreferenceEntity passes its arguments by position, so a new UserPreferences
            // field has to be placed there in the order of the entity constructor.
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    keepDeviceOn = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    /**
     * Stores the given id as it is; nothing here checks that the deck exists or that
     * rememberLastDeck is on.
     */
    private fun setLastDeckId(deckId: String) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    lastDeckId = deckId
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun setUseTextShadows(textShadows: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    useTextShadows = textShadows
                ).toUserPreferenceEntity()
            )
        }
    }
    /**
     * The event's updateCheck value is saved into the desktopUpdateCheck field, since the event
     * and the model use different names.
     */
    private fun setUpdateCheck(updateCheck: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    desktopUpdateCheck = updateCheck
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun toggleRememberLastDeck(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    rememberLastDeck = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun toggleConnectRecovery(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    connectRecovery = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun toggleRememberServer(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            // Example: with a stored URL, port "1234" and a password, switching off saves "",
            // "9470" and "". Switching back on keeps those cleared values, because it copies
            // whatever the snapshot holds at that point.
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    // Turning the switch off also forgets the stored server and resets the port.
                    storedUrl = if (switchValue) userPreferences.storedUrl else "",
                    storedPort = if (switchValue) userPreferences.storedPort else "9470",
                    storedPassword = if (switchValue) userPreferences.storedPassword else "",
                    rememberServer = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun toggleAutoSave(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    autoSave = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun toggleAutoConnect(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    autoConnect = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    /**
     * Saves the integer unchanged; no range is enforced here, so any bounds must come from the
     * caller.
     */
    private fun setCornerSize(buttonCornerSize: Int) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    buttonCornerSize = buttonCornerSize
                ).toUserPreferenceEntity()
            )
        }
    }

    /**
     * Saves the name exactly as given, with no trimming or length check here.
     */
    private fun setClientName(clientName: String) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    clientName = clientName
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun setShowDeactivatedDecks(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    showDeactivatedDecks = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    private fun setUseButtonGradients(switchValue: Boolean) {
        launchWrite {
            val userPreferences = userPreferencesFlow.first()
            userPreferenceRepository.setUserPreferences(
                userPreferencesEntity = userPreferences.copy(
                    useButtonGradients = switchValue
                ).toUserPreferenceEntity()
            )
        }
    }

    /**
     * Launched without launchWrite, so it runs outside the lock on the Default dispatcher and is
     * not ordered against pending preference writes.
     */
    private fun disconnectSAMMICore() {
        _componentScope.launch {
            deckCacheRepository.disconnectWebSocket()
        }
    }
}
