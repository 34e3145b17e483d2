/*
 * Serializable model of a deck-switch event: a numeric op wrapping a typed payload that names the
 * deck and optionally a panel.
 */
package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.Serializable

@Serializable
data class SwitchDeckEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * The null default on panelName lets decoding succeed when that key is absent.
         */
        @Serializable
        data class EventData(
            val deckID: String,
            val panelName: String? = null
        )
    }
}
