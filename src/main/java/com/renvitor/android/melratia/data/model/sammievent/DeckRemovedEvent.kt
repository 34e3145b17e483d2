/*
 * Nested serializable classes model a deck-removal event whose payload nests a deck identifier and
 * optional name under event data, with op defaulting to 6.0.
 */
package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.Serializable

@Serializable
data class DeckRemovedEvent(
    val data: Data,
    val op: Double = 6.0
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        @Serializable
        data class EventData(
            val deckData: DeckData
        ) {
            /**
             * deckName defaults to null, so decoding accepts input without it.
             */
            @Serializable
            data class DeckData(
                val deckId: String,
                val deckName: String? = null,
            )
        }
    }
}
