/*
 * Models a serializable reply to a multi-choice input request, nesting the request id and chosen
 * input under data beside fixed op and id fields.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class WaitForMultiChoiceResponse(
    val data: Data,
    @EncodeDefault
    val op: Int = 4,
    @EncodeDefault
    val id: String = "0"
) {
    @Serializable
    data class Data(
        @EncodeDefault
        val requestName: String = "InputRequestReply",
        val requestData: RequestData
    ) {
        @Serializable
        data class RequestData(
            val requestId: Double,
            val input: String,
            val type: String = "waitForMultiChoice"
        )
    }
}
