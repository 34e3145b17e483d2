/*
 * Describes a reply carrying an image file name and its image data as a string, with request
 * status nested inside, decoded with kotlinx.serialization.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class GetImageResponse(
    val data: Data,
    val id: String,
    val op: Double
) {
    /**
     * requestSuccess is decoded through DoubleToBooleanDeserializer instead of the default Boolean
     * serializer.
     */
    @Serializable
    data class Data(
        val requestName: String,
        @Serializable(with = DoubleToBooleanDeserializer::class)
        val requestSuccess: Boolean,
        val responseData: ResponseData
    ) {
        @Serializable
        data class ResponseData(
            val fileName: String,
            val imageData: String
        )
    }
}
