/*
 * Builds a serializable message whose nested data names a TriggerButton request and carries one
 * button id.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class TriggerButtonRequest(
    val data: Data,
    @EncodeDefault val op: Int = 4,
    @EncodeDefault val id: String = "20"
) {
    @Serializable
    data class Data(
        @EncodeDefault val requestName: String = "TriggerButton",
        val requestData: RequestData
    ) {
        @Serializable
        data class RequestData(
            val buttonId: String
        )
    }
}
