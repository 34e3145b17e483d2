/*
 * Models the input-wait event as three nested kotlinx.serialization classes that decode together:
 * the outer event holds op and Data, Data holds eventType and EventData, and EventData holds the
 * request fields.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.FlexibleLongDeserializer
import com.renvitor.android.melratia.utilities.FlexibleNullableLongDeserializer
import kotlinx.serialization.Serializable

/**
 * Event received when Sammi waits for input.
 */
@Serializable
data class WaitForInputEvent(
    val data: Data,
    val op: Double
) {
    /**
     * eventType is kept as a plain string and is not checked against any value here.
     */
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * Fields with a null default may be absent from the input, and instanceId, requestId and
         * timeoutAfter use the custom Long serializers instead of the built-in one.
         */
        @Serializable
        data class EventData(
            val buttonId: String,
            val choices: String? = null,
            val commandName: String,
            val defaultInput: String? = null,
            @Serializable(with = FlexibleLongDeserializer::class)
            val instanceId: Long,
            val message: String?,
            @Serializable(with = FlexibleLongDeserializer::class)
            val requestId: Long,
            @Serializable(with = FlexibleNullableLongDeserializer::class)
            val timeoutAfter: Long? = null,
            val variableName: String
        )
    }
}
