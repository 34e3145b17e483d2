package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.sammievent.DecksOrderChangedEvent

/**
 * Process a decks order changed event from a panel.
 *
 * @param decksOrderChangedEvent The [DecksOrderChangedEvent] to process.
 * @return Unit
 */
internal suspend fun DeckCacheRepository.decksOrderChangedTask(
    decksOrderChangedEvent: DecksOrderChangedEvent
) {
    // The panel's order replaces the whole list; flags carry over by deck id, and unknown decks
    // default to enabled and not cached.
    val deckListUpdate = mutableListOf<DeckListInfo>()
    for (deck in decksOrderChangedEvent.data.eventData.deckData) {
        val deckEnabled = _deckListInfoFlow.value
            .firstOrNull { it.deckId == deck.deckId }
        deckListUpdate.add(
            DeckListInfo(
                deckId = deck.deckId,
                deckName = deck.deckName,
                deckEnabled = deckEnabled?.deckEnabled ?: true,
                deckCached = deckEnabled?.deckCached ?: false
            )
        )
    }
    _deckListInfoFlow.emit(deckListUpdate)
}
