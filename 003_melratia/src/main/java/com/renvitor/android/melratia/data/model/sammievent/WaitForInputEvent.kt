package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.Serializable

@Serializable
data class WaitForInputEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * choices, defaultInput and timeoutAfter default to null, so decoding still succeeds when
         * the input leaves those keys out.
         */
        @Serializable
        data class EventData(
            val buttonId: String,
            val choices: List<String>? = null,
            val commandName: String,
            val defaultInput: String? = null,
            val instanceId: Double,
            val message: String?,
            val requestId: String,
            val timeoutAfter: Double? = null,
            val variableName: String
        )
    }
}
