/*
 * Describes a button-triggered event as nested kotlinx.serialization classes: an op number plus
 * data holding an event type and its details.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class ButtonTriggeredEvent(
    val data: Data,
    val op: Double,
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String,
    ) {
        /**
         * Every field has a default, so absent keys still decode; overlappable is read with
         * DoubleToBooleanDeserializer, not the stock Boolean serializer.
         */
        @Serializable
        data class EventData(
            val groupId: String? = null,
            val duration: Double = 0.0,
            @Serializable(with = DoubleToBooleanDeserializer::class)
            val overlappable: Boolean? = null,
            val buttonId: String? = null,
        )
    }
}
