package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.sammievent.DecksOrderChangedEvent
import kotlinx.coroutines.flow.update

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
    // The CRC carries over too, and an unknown deck gets the panel's. update reads and writes the
    // list in one step, so a change made meanwhile by another event is not lost.
    _deckListInfoFlow.update { deckList ->
        val deckListUpdate = mutableListOf<DeckListInfo>()
        for (deck in decksOrderChangedEvent.data.eventData.deckData) {
            val deckEnabled = deckList
                .firstOrNull { it.deckId == deck.deckId }
            deckListUpdate.add(
                DeckListInfo(
                    deckId = deck.deckId,
                    deckName = deck.deckName,
                    deckEnabled = deckEnabled?.deckEnabled ?: true,
                    deckCRC = deckEnabled?.deckCRC ?: deck.crc,
                    deckCached = deckEnabled?.deckCached ?: false
                )
            )
        }
        deckListUpdate
    }
}
