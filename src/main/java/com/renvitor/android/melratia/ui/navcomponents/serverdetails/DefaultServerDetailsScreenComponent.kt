/*
 * Backs a screen that creates or edits a saved server connection by holding its URL, port and
 * password as observable values. When given an id, it fills those values from the saved-server
 * repository in the background. UI events arrive through onEvent, which updates a field, saves and
 * leaves, leaves without saving, or asks the deck cache repository to drop its websocket. Saving
 * writes the current values back as one upsert whose id decides between insert and update. All
 * background work runs in a scope tied to the component's lifecycle.
 */
package com.renvitor.android.melratia.ui.navcomponents.serverdetails

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.entities.SavedServerEntity
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.SavedServerRepository
import com.renvitor.android.melratia.ui.screenevents.ServerDetailsScreenEvents
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultServerDetailsScreenComponent(
    componentContext: ComponentContext,
    private val savedServerRepository: SavedServerRepository,
    private val deckCacheRepository: DeckCacheRepository,
    private val serverId: Int?,
    private val onBack: () -> Unit
) : ServerDetailsScreenComponent, ComponentContext by componentContext {

    /**
     * The essenty scope is cancelled when this component's lifecycle is destroyed, and
     * SupervisorJob stops one failed child from cancelling its siblings.
     */
    private val componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Passed straight through from the repository, so this screen observes the same connection
     * status that the repository holds.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    private val _serverUrl = MutableValue("")
    /**
     * "9470" is also the fallback used by loadSavedServer when no record is found, so new and
     * missing servers start alike.
     */
    private val _serverPort = MutableValue("9470")
    private val _serverPassword = MutableValue("")

    val serverUrl: Value<String> = _serverUrl
    val serverPort: Value<String> = _serverPort
    val serverPassword: Value<String> = _serverPassword

    init {
        // A null id means a new server, so the fields keep their defaults and nothing is loaded.
        if (serverId != null) {
            loadSavedServer(serverId)
        }
    }

    /**
     * Field events replace the whole value with what the UI sends, and no check is made here on
     * format or range.
     */
    fun onEvent(event: ServerDetailsScreenEvents) {
        when (event) {
            is ServerDetailsScreenEvents.UpdateUrl -> _serverUrl.value = event.url

            is ServerDetailsScreenEvents.UpdatePort -> _serverPort.value = event.port

            is ServerDetailsScreenEvents.UpdatePassword -> _serverPassword.value = event.password

            ServerDetailsScreenEvents.ClickSave -> {
                // Values are read at click time; the upsert is done before onBack.
                insertOrUpdateSavedServer(serverUrl.value, serverPort.value, serverPassword.value)
                onBack()
            }

            ServerDetailsScreenEvents.OnBack -> {
                onBack()
            }

            ServerDetailsScreenEvents.OnDisconnect -> {
                // Only the connection is affected; the screen stays open and the saved fields are
                // untouched.
                deckCacheRepository.disconnectWebSocket()
            }
        }
    }

    /**
     * Keeps the shared repositories so navigation code only has to pass the per-screen context, id
     * and back callback.
     */
    class Factory(
        private val savedServerRepository: SavedServerRepository,
        private val deckCacheRepository: DeckCacheRepository,
    ) : ServerDetailsScreenComponent.Factory {
        override operator fun invoke(
            componentContext: ComponentContext,
            serverId: Int?,
            onBack: () -> Unit
        ): ServerDetailsScreenComponent = DefaultServerDetailsScreenComponent(
            componentContext = componentContext,
            savedServerRepository = savedServerRepository,
            deckCacheRepository = deckCacheRepository,
            serverId = serverId,
            onBack = onBack
        )
    }

    private fun loadSavedServer(savedServerId: Int) {
        componentScope.launch {
            val savedServer = savedServerRepository.get(savedServerId)
            // A null result from get resets every field to the new-server defaults: empty URL and
            // password, with port 9470.
            _serverUrl.value = savedServer?.serverUrl ?: ""
            _serverPort.value = savedServer?.serverPort ?: "9470"
            _serverPassword.value = savedServer?.serverPassword ?: ""
        }
    }

    private fun insertOrUpdateSavedServer(serverUrl: String, serverPort: String, serverPassword: String) {
        // Started undispatched, so the upsert runs before onBack ends this component's scope.
        componentScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // serverId: null when creating, the existing id when editing.
            val savedServer = SavedServerEntity(
                serverId = serverId,
                serverUrl = serverUrl,
                serverPort = serverPort,
                serverPassword = serverPassword
            )
            savedServerRepository.upsert(savedServer)
        }
    }
}
