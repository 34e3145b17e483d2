/*
 * Kotlinx serialization model for a release-triggered event: an op number wrapping Data, which
 * pairs an eventType string with EventData.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class ReleaseTriggeredEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * Every field has a default, so absent keys decode to null, false or 0.0; overlappable is
         * decoded through DoubleToBooleanDeserializer instead of the plain Boolean serializer.
         */
        @Serializable
        data class EventData(
            val buttonId: String? = null,
            @Serializable(with = DoubleToBooleanDeserializer::class)
            val overlappable: Boolean = false,
            val duration: Double = 0.0,
            val groupId: String? = null
        )
    }
}
