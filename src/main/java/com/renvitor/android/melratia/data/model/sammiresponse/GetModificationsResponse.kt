/*
 * Models a decoded response whose nested data, responseData and modifications path leads to
 * ButtonModification values keyed by string, alongside an id and op number.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import com.renvitor.android.melratia.data.model.dmc.ButtonModification
import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetModificationsResponse(
    val data: Data,
    val id: String,
    val op: Double,
) {
    /**
     * requestSuccess is decoded by DoubleToBooleanDeserializer instead of the default Boolean
     * serializer.
     */
    @Serializable
    data class Data(
        val requestName: String,
        @Serializable(with = DoubleToBooleanDeserializer::class)
        val requestSuccess: Boolean,
        val responseData: ResponseData,
    ) {
        @Serializable
        data class ResponseData(
            @SerialName("modifications")
            val modifications: Map<String, ButtonModification>,
        )
    }
}
