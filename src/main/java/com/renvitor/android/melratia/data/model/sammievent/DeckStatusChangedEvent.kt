/*
 * Describes a deck status change event for kotlinx.serialization, with the deck id and status
 * nested under data and eventData.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class DeckStatusChangedEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * status is read through DoubleToBooleanDeserializer and is true when the input omits it.
         */
        @Serializable
        data class EventData(
            val deckId: String,
            @Serializable(with = DoubleToBooleanDeserializer::class)
            val status: Boolean = true
        )
    }
}
