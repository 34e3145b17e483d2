/*
 * Holds a kotlinx-serialized message made of a numeric op and data that carries an event type
 * string and event details.
 */
package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.Serializable

@Serializable
data class SwitchDeckPreviousEvent(
    val data: Data,
    val op: Double,
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String,
    ) {
        /**
         * panelName defaults to null, so decoding succeeds when the field is missing.
         */
        @Serializable
        data class EventData(
            val panelName: String? = null,
        )
    }
}
