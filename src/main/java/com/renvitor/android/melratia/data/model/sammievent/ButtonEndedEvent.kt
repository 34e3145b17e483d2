/*
 * Serializable model of an event message: the top-level class wraps Data, which holds an event
 * type and EventData, and op defaults to 6.0 when absent.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class ButtonEndedEvent(
    val data: Data,
    val op: Double = 6.0
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * Missing ids decode as empty strings, and overlappable goes through
         * DoubleToBooleanDeserializer.
         */
        @Serializable
        data class EventData(
            val buttonId: String = "",
            val groupId: String = "",
            @Serializable(with = DoubleToBooleanDeserializer::class)
            val overlappable: Boolean = false
        )
    }
}
