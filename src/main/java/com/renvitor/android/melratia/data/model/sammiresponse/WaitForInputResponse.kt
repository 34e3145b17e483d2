/*
 * Models the nested serializable reply that sends a user's input back for a pending input request,
 * inside fixed outer fields.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes op, id and requestName appear in the encoded output even at their default
 * values.
 */
@Serializable
data class WaitForInputResponse(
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
            val type: String = "waitForInput"
        )
    }
}
