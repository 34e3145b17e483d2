/*
 * Serializable event message with a numeric op and a nested payload holding an event type and
 * event data.
 */
package com.renvitor.android.melratia.data.model.sammievent

@kotlinx.serialization.Serializable
data class SwitchDeckNextEvent(
    val data: Data,
    val op: Double,
) {
    @kotlinx.serialization.Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String,
    ) {
        @kotlinx.serialization.Serializable
        data class EventData(
            val panelName: String? = null
        )
    }
}
