/*
 * Nested serializable classes model an outgoing message: a numeric op plus an event type, an event
 * name and a JSON payload.
 */
package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.Serializable

@Serializable
data class SendJsonEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        @Serializable
        data class EventData(
            val event: String,
            val json: String
        )
    }
}
