package com.renvitor.android.melratia.data.model.sammiresponse

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * Properties encode in declaration order, so the JSON is {"data":{...},"op":4,"id":"0"}.
 */
@Serializable
data class WaitForChoiceResponse(
    val data: Data,
    @EncodeDefault val op: Int = 4, // Set the default value to 4 and always include it
    @EncodeDefault val id: String = "0" // Set the default value to "0" and always include it
) {
    @Serializable
    data class Data(
        @EncodeDefault val requestName: String = "InputRequestReply", // Set the default value to "InputRequestReply" and always include it
        val requestData: RequestData
    ) {
        /**
         * requestId is a Double, so JSON writes a whole value like 7 as 7.0.
         */
        @Serializable
        data class RequestData(
            val requestId: Double,
            val input: Boolean,
            val type: String = "waitForChoice" // Set the default value to "waitForChoice"; omitted when unchanged
        )
    }
}
