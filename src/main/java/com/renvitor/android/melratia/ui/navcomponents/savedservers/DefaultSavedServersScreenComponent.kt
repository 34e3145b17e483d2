/*
 * Backs the saved-servers screen: it exposes the stored server list and the websocket status
 * straight from the repositories, and turns screen events into repository calls or navigation
 * callbacks. The Factory holds both repositories and builds one component per navigation context,
 * adding the edit and back callbacks. Deletion, connection and disconnection run on a
 * lifecycle-bound scope on the default dispatcher, so work still suspended when the component is
 * destroyed is cancelled. A login click starts the connection and then navigates back.
 */
package com.renvitor.android.melratia.ui.navcomponents.savedservers

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.SavedServer
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.SavedServerRepository
import com.renvitor.android.melratia.ui.screenevents.SavedServerScreenEvent
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultSavedServersScreenComponent(
    componentContext: ComponentContext,
    private val savedServerRepository: SavedServerRepository,
    private val deckCacheRepository: DeckCacheRepository,
    private val onEditServer: (Int?) -> Unit,
    private val onBack: () -> Unit,
) : SavedServersScreenComponent, ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the scope ends with
     * this component's lifecycle.
     */
    private val componentScope = coroutineScope(context = Dispatchers.Default + SupervisorJob())

    val savedServerList: Flow<List<SavedServer>> = savedServerRepository.getAll()
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    class Factory(
        private val savedServerRepository: SavedServerRepository,
        private val deckCacheRepository: DeckCacheRepository,
    ) : SavedServersScreenComponent.Factory {
        /**
         * Repositories come from the factory, while the context and callbacks differ per created
         * component.
         */
        override fun invoke(
            componentContext: ComponentContext,
            onEditServer: (Int?) -> Unit,
            onBack: () -> Unit,
        ): SavedServersScreenComponent {
            return DefaultSavedServersScreenComponent(
                componentContext = componentContext,
                savedServerRepository = savedServerRepository,
                deckCacheRepository = deckCacheRepository,
                onEditServer = onEditServer,
                onBack = onBack,
            )
        }
    }

    /**
     * Each event maps to a single action except ClickLogin, which both connects and leaves the
     * screen.
     */
    fun onEvent(event: SavedServerScreenEvent) {
        when (event) {
            is SavedServerScreenEvent.ClickDelete -> deleteSavedServer(event.serverId)
            is SavedServerScreenEvent.ClickEdit -> onEditServer(event.serverId)
            is SavedServerScreenEvent.ClickLogin -> {
                connectSAMMICore(
                    event.serverUrl,
                    event.serverPort,
                    event.serverPassword
                )
                // Must come after connectSAMMICore: the undispatched launch has already run up to
                // its first suspension before navigation ends the scope.
                onBack()
            }

            SavedServerScreenEvent.ClickBack -> onBack()
            SavedServerScreenEvent.OnDisconnect -> disconnectSAMMICore()
            SavedServerScreenEvent.OnDismiss -> clearWebsocketStatusMessage()
        }
    }

    private fun deleteSavedServer(savedServerId: Int) {
        // Fire-and-forget: if the component is destroyed while the delete is suspended, it is
        // cancelled.
        componentScope.launch {
            savedServerRepository.delete(savedServerId)
        }
    }


    private fun connectSAMMICore(url: String, port: String, password: String?) {
        // Started at once: onBack right after the click ends this component's scope.
        componentScope.launch(start = CoroutineStart.UNDISPATCHED) {
            deckCacheRepository.connectToWebsocket(
                serverUrl = url.trim(),
                serverPort = port.trim(),
                serverPassword = password?.trim()
            )
        }
    }

    private fun disconnectSAMMICore() {
        Napier.v { "Disconnect SAMMI Core called" }
        componentScope.launch {
            deckCacheRepository.disconnectWebSocket()
        }
    }

    private fun clearWebsocketStatusMessage() {
        // Called directly, without the scope, so it takes effect on the caller's thread.
        deckCacheRepository.clearWebsocketStatusMessage()
    }
}
