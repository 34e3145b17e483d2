package com.renvitor.android.melratia.ui.navcomponents.about

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.ui.screenevents.AboutScreenEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Default implementation of AboutScreenComponent.
 * Manages About screen state and handles disconnect functionality.
 */
class DefaultAboutScreenComponent(
    componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val onBack: () -> Unit
) : AboutScreenComponent, ComponentContext by componentContext {

    /**
     * The scope follows this component's lifecycle and is cancelled when the component is
     * destroyed. SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * The websocket connection state flow exposed to the UI.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    /**
     * Factory class for creating instances of DefaultAboutScreenComponent.
     *
     * @param deckCacheRepository Repository for deck and connection data
     */
    class Factory(
        private val deckCacheRepository: DeckCacheRepository
    ) : AboutScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            onBack: () -> Unit
        ): AboutScreenComponent =
            DefaultAboutScreenComponent(
                componentContext = componentContext,
                deckCacheRepository = deckCacheRepository,
                onBack = onBack
            )
    }

    /**
     * Handles screen events from the UI layer.
     */
    fun onEvent(event: AboutScreenEvent) {
        // Events not matched below are ignored.
        when (event) {
            AboutScreenEvent.OnBack -> onBack()
            
            // The disconnect is launched, not awaited, so onBack runs at once while the disconnect
            // may still be running.
            AboutScreenEvent.OnDisconnect -> {
                disconnectSAMMICore()
                onBack()
            }
            
            // Dismiss only clears the status message and stays on this screen.
            AboutScreenEvent.OnDismiss -> {
                // Clear websocket status message
                clearWebsocketStatusMessage()
            }

            else -> {}
        }
    }

    /**
     * Disconnects from the SAMMI Core WebSocket service.
     */
    private fun disconnectSAMMICore() {
        // Started at once on the caller's thread: onBack right after ends this component's scope.
        componentScope.launch(start = CoroutineStart.UNDISPATCHED) {
            deckCacheRepository.disconnectWebSocket()
        }
    }

    /**
     * Clears the websocket status message.
     */
    private fun clearWebsocketStatusMessage() {
        deckCacheRepository.clearWebsocketStatusMessage()
    }
}
