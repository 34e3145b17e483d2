/*
 * Backs a deck selection screen by passing the deck list, user preference, websocket status and
 * panel event streams straight through from the two repositories, and by routing each screen event
 * through onEvent to a navigation callback or a repository call. Work that may suspend is launched
 * in a coroutine scope tied to the component's lifecycle on the default dispatcher. Navigation
 * triggered from that scope is switched back to the main dispatcher. The nested Factory builds
 * instances from the repositories plus the two callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.deckselect

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DefaultDeckSelectScreenComponent(
    componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val onDeckSelect: (String) -> Unit,
    private val onBack: () -> Unit,
) : DeckSelectScreenComponent, ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed launch, such as a failing send, from cancelling the other
     * jobs in this scope; essenty cancels the scope when the lifecycle is destroyed.
     */
    private val _componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    var deckListFlow: Flow<List<DeckListInfo>> = deckCacheRepository.deckListInfoFlow

    val userPreferencesFlow: Flow<UserPreferences> = userPreferenceRepository.getUserPreferences()

    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    val panelEventFlow: Flow<PanelEvent> = deckCacheRepository.panelEventFlow

    // Selects a cached deck right away; otherwise fetches it and waits until it shows up in the deck list.
    private fun requestDeckLoad(deckId: String) {
        _componentScope.launch {
            if (deckCacheRepository.hasDeck(deckId)) {
                // Dispatchers.Main is needed because this coroutine runs on Dispatchers.Default
                // and the callback drives navigation.
                withContext(Dispatchers.Main) { onDeckSelect(deckId) }
                return@launch
            }
            // The flow is checked only after the fetch has been started, so the loaded deck can be
            // seen in a later emission of the list.
            deckCacheRepository.fetchDeckInfo(deckId)
            // first() suspends until an emitted list contains deckId; if the deck never appears,
            // the coroutine stays suspended until the scope is cancelled.
            deckCacheRepository.deckListInfoFlow
                .map { deckList -> deckList.any { it.deckId == deckId } }
                .filter { it }
                .first()
            withContext(Dispatchers.Main) { onDeckSelect(deckId) }
        }
    }

    /**
     * Unlike RequestDeck, LoadDeck navigates at once on the caller's thread and does not check the
     * cache or fetch the deck first.
     */
    fun onEvent(event: DeckSelectScreenEvent) {
        when (event) {
            DeckSelectScreenEvent.OnBack -> onBack()
            is DeckSelectScreenEvent.LoadDeck -> onDeckSelect(event.deckId)
            is DeckSelectScreenEvent.RequestDeck -> requestDeckLoad(event.deckId)
            // The socket is disconnected before leaving the screen, so the previous screen is
            // shown with the connection already closed.
            DeckSelectScreenEvent.OnDisconnect -> {
                disconnectSAMMICore()
                onBack()
            }

            DeckSelectScreenEvent.OnDismiss -> clearWebsocketStatusMessage()
            DeckSelectScreenEvent.OnClearPanelEvent -> clearPanelEvent()
            is DeckSelectScreenEvent.WaitForChoice -> submitWaitForChoiceResponse(
                event.requestId, event.input
            )

            is DeckSelectScreenEvent.WaitForInput -> submitWaitForInputResponse(
                event.requestId, event.input
            )

            is DeckSelectScreenEvent.WaitForMultiChoice -> submitWaitForMultiChoiceResponse(
                event.requestId, event.input
            )
        }
    }

    private fun disconnectSAMMICore() {
        deckCacheRepository.disconnectWebSocket()
    }

    /**
     * Called directly on the caller's thread, while clearing panel events and sending wait
     * responses are launched in the component scope.
     */
    private fun clearWebsocketStatusMessage() = deckCacheRepository.clearWebsocketStatusMessage()
    private fun clearPanelEvent() {
        _componentScope.launch {
            deckCacheRepository.clearPanelEvent()
        }
    }

    /**
     * The send is fire-and-forget: onEvent returns at once, and requestId pairs the answer with
     * the pending request.
     */
    private fun submitWaitForInputResponse(requestId: Long, input: String) {
        _componentScope.launch {
            deckCacheRepository.sendWaitForInputResponse(requestId, input)
        }
    }

    private fun submitWaitForChoiceResponse(requestId: Long, input: Boolean) {
        _componentScope.launch {
            deckCacheRepository.sendWaitForChoiceResponse(requestId, input)
        }
    }

    private fun submitWaitForMultiChoiceResponse(requestId: Long, input: String) {
        _componentScope.launch {
            deckCacheRepository.sendWaitForMultiChoiceResponse(requestId, input)
        }
    }

    /**
     * The Factory takes the user preference repository first, but passes it to the constructor
     * after the deck cache repository.
     */
    class Factory(
        private val userPreferenceRepository: UserPreferenceRepository,
        private val deckCacheRepository: DeckCacheRepository,
    ) : DeckSelectScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            onDeckSelect: (String) -> Unit,
            onBack: () -> Unit,
        ): DeckSelectScreenComponent {
            return DefaultDeckSelectScreenComponent(
                componentContext,
                deckCacheRepository,
                userPreferenceRepository,
                onDeckSelect,
                onBack
            )
        }
    }
}
