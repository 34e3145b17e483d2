/*
 * Describes a serializable event message: a numeric op plus data holding an event type string and
 * its event details.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class ReleaseEndedEvent(
    val data: Data,
    val op: Double
){
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ){
        /**
         * Absent fields fall back to empty strings or false, and overlappable is decoded through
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
