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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultDeckSelectScreenComponent(
    componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val onDeckSelect: (deckId: String) -> Unit,
    private val onBack: () -> Unit,
) : DeckSelectScreenComponent, ComponentContext by componentContext {

    /**
     * Launched work is cancelled when the component's lifecycle is destroyed. SupervisorJob stops
     * one failed launch from cancelling the others.
     */
    private val _componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())
    var deckListFlow: Flow<List<DeckListInfo>>
    val userPreferencesFlow: Flow<UserPreferences>
    val websocketStateFlow: StateFlow<WebsocketStatus>
    val panelEventFlow: Flow<PanelEvent>


    fun onEvent(event: DeckSelectScreenEvent) {
        when (event) {
            DeckSelectScreenEvent.OnBack -> onBack()
            is DeckSelectScreenEvent.LoadDeck -> onDeckSelect(event.deckId)
            is DeckSelectScreenEvent.RequestDeck -> requestDeckLoad(event.deckId)
            DeckSelectScreenEvent.OnDisconnect -> {
                // Disconnect before navigating back.
                disconnectSAMMICore()
                onBack()
            }
            DeckSelectScreenEvent.OnDismiss -> clearWebsocketStatusMessage()
            DeckSelectScreenEvent.OnClearPanelEvent -> clearPanelEvent()
            is DeckSelectScreenEvent.WaitForChoice,
            is DeckSelectScreenEvent.WaitForInput,
            is DeckSelectScreenEvent.WaitForMultiChoice -> {
                throw NotImplementedError()
            }
        }
    }

    /**
     * Each flow is obtained once at construction, so all collectors share the same repository flow
     * objects.
     */
    init {
        deckListFlow = deckCacheRepository.getDeckListInfoFlow()
        userPreferencesFlow = userPreferenceRepository.getUserPreferences()
        websocketStateFlow = deckCacheRepository.getWebsocketState()
        panelEventFlow = deckCacheRepository.getPanelEventFlow()
    }

    class Factory(
        private val userPreferenceRepository: UserPreferenceRepository,
        private val deckCacheRepository: DeckCacheRepository
    ) : DeckSelectScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            onDeckSelect: (deckId: String) -> Unit,
            onBack: () -> Unit
        ): DeckSelectScreenComponent = DefaultDeckSelectScreenComponent(
            userPreferenceRepository = userPreferenceRepository,
            deckCacheRepository = deckCacheRepository,
            componentContext = componentContext,
            onDeckSelect = onDeckSelect,
            onBack = onBack
        )
    }

    private fun requestDeckLoad(deckId: String) {
        _componentScope.launch {
            val availableDeckFlow = deckCacheRepository.getDeckFlow(deckId)
            // Takes only the current cached value; null means the deck is not stored locally.
            val localDeck = availableDeckFlow.first()

            if (localDeck != null) {
                // The scope runs on Default, so navigation callbacks switch to Main.
                withContext(Dispatchers.Main) {
                    onDeckSelect(deckId) }
            } else {
                // After fetching, wait until the deck list contains deckId. If it never appears,
                // first() stays suspended and nothing is selected until the scope is cancelled.
                deckCacheRepository.fetchDeckInfo(deckId)
                val deckListInfoFlow = deckCacheRepository.getDeckListInfoFlow()
                // Wait until the fetched deck shows up in the deck list
                val mappedDeckFlow = deckListInfoFlow.map { list -> list.any { it.deckId == deckId } }
                val filteredDeckInfoFlow = mappedDeckFlow.filter { it }
                filteredDeckInfoFlow.first()
                withContext(Dispatchers.Main) {
                    onDeckSelect(deckId)
                }
            }
        }
    }

    private fun disconnectSAMMICore() = deckCacheRepository.disconnectWebSocket()

    private fun clearWebsocketStatusMessage() = deckCacheRepository.clearWebsocketStatusMessage()

    private fun clearPanelEvent() {
        _componentScope.launch {
            deckCacheRepository.clearPanelEvent()
        }
    }
}
