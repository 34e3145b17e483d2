/*
 * Drives the screen for one deck, chosen by deckId, as a Decompose component. It turns each
 * DeckViewScreenEvent from the UI into a call on DeckCacheRepository, and it exposes that
 * repository's deck, button, websocket and panel-event flows, plus user preferences, for the UI to
 * collect. Suspending repository calls run in one scope bound to this component's lifecycle.
 * Moving between screens is left to the parent: deck ids go out through onDeckNavigation, and
 * leaving goes through onBack. The nested Factory keeps the two repositories and builds one
 * component for each deck id.
 */
package com.renvitor.android.melratia.ui.navcomponents.deckview

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.SAMMIButton
import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.screenevents.DeckViewScreenEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultDeckViewScreenComponent(
    private val componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val deckId: String,
    private val onDeckNavigation: (String) -> Unit,
    private val onBack: () -> Unit,
) : DeckViewScreenComponent, ComponentContext by componentContext {
    /**
     * The scope is cancelled when this component's lifecycle is destroyed. Because of the
     * SupervisorJob, one failing launch does not cancel the other launches that are still running.
     */
    private val _componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Some branches only launch a coroutine and return at once. The history, next/previous and
     * dismiss branches call the repository directly on the caller's thread and act on its result
     * straight away.
     */
    fun onEvent(event: DeckViewScreenEvent) {
        when (event) {
            is DeckViewScreenEvent.LoadDeckData -> onDeckNavigation(event.deckId)
            is DeckViewScreenEvent.WaitForInput -> {
                // The requestId is passed back with the input so the repository can match this
                // answer to the request it belongs to.
                _componentScope.launch { deckCacheRepository.sendWaitForInputResponse(event.requestId, event.input) }
            }

            is DeckViewScreenEvent.WaitForMultiChoice -> {
                _componentScope.launch { deckCacheRepository.sendWaitForMultiChoiceResponse(event.requestId, event.input) }
            }

            is DeckViewScreenEvent.WaitForChoice -> {
                _componentScope.launch { deckCacheRepository.sendWaitForChoiceResponse(event.requestId, event.input) }
            }

            is DeckViewScreenEvent.ButtonPress -> {
                triggerDeckButtonPress(event.buttonId)
            }

            is DeckViewScreenEvent.ButtonRelease -> {
                triggerDeckButtonRelease(event.buttonId)
            }

            DeckViewScreenEvent.OnBack -> {
                onBack()
            }

            // The disconnect is launched and not awaited, so onBack runs right after it has been
            // started.
            DeckViewScreenEvent.OnDisconnect -> {
                disconnectSAMMICore()
                onBack()
            }

            DeckViewScreenEvent.OnDismiss -> {
                clearWebsocketStatusMessage()
            }

            DeckViewScreenEvent.OnClearPanelEvent -> {
                clearPanelEvent()
            }

            DeckViewScreenEvent.LoadHistNextDeck -> {
                // The repository returns the id at once, and the parent is then told to show that
                // deck.
                val id = deckCacheRepository.loadHistoryNextDeck()
                onDeckNavigation(id)
            }
            DeckViewScreenEvent.LoadHistPrevDeck -> {
                val id = deckCacheRepository.loadHistoryPreviousDeck()
                onDeckNavigation(id)
            }
            is DeckViewScreenEvent.LoadNextDeck -> {
                // Next and previous start from this component's own deckId, so the step is taken
                // from the deck currently shown.
                val id = deckCacheRepository.loadNextDeck(deckId)
                onDeckNavigation(id)
            }
            is DeckViewScreenEvent.LoadPrevDeck -> {
                val id = deckCacheRepository.loadPreviousDeck(deckId)
                onDeckNavigation(id)
            }
        }
    }

    private fun triggerDeckButtonPress(buttonId: String) {
        // Started at once: a switch-deck button destroys this component (and its scope) right after.
        _componentScope.launch(start = CoroutineStart.UNDISPATCHED) {
            deckCacheRepository.triggerButtonPress(buttonId)
        }
    }

    /**
     * Unlike press, this uses the default start. The release is dispatched to Dispatchers.Default
     * and may run after this function returns.
     */
    private fun triggerDeckButtonRelease(buttonId: String) {
        _componentScope.launch {
            deckCacheRepository.triggerButtonRelease(buttonId)
        }
    }

    private fun disconnectSAMMICore() {
        _componentScope.launch {
            deckCacheRepository.disconnectWebSocket()
        }
    }

    private fun clearWebsocketStatusMessage() {
        // This is a plain call and is not launched, so it finishes before onEvent returns.
        deckCacheRepository.clearWebsocketStatusMessage()
    }

    private fun clearPanelEvent() {
        _componentScope.launch {
            deckCacheRepository.clearPanelEvent()
        }
    }

    /**
     * The deck and button flows are built once, when the component is constructed, and stay tied
     * to this deckId for its whole life.
     */
    val currentDeckData: Flow<SAMMIDeck> = deckCacheRepository.getDeckFlow(deckId)

    val currentDeckButtonData: Flow<List<SAMMIButton>> = deckCacheRepository.getDeckButtons(deckId)

    val userPreferencesFlow: Flow<UserPreferences> = userPreferenceRepository.getUserPreferences()

    /**
     * As a StateFlow it always holds a current status, so the UI can read the connection state
     * before any update arrives.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    val panelEventFlow: Flow<PanelEvent> = deckCacheRepository.panelEventFlow


    /**
     * The factory keeps the shared repositories. Each invoke call then only has to supply what
     * changes for each screen.
     */
    class Factory(
        private val userPreferenceRepository: UserPreferenceRepository,
        private val deckCacheRepository: DeckCacheRepository,
    ) : DeckViewScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            deckId: String,
            onDeckNavigation: (String) -> Unit,
            onBack: () -> Unit
        ): DeckViewScreenComponent {
            return DefaultDeckViewScreenComponent(
                componentContext = componentContext,
                deckCacheRepository = deckCacheRepository,
                userPreferenceRepository = userPreferenceRepository,
                deckId = deckId,
                onDeckNavigation = onDeckNavigation,
                onBack = onBack,
            )
        }
    }
}
