/*
 * Builds a serializable image request that nests fileName under data and requestData, with fixed
 * op, id and requestName values always written to the encoded output.
 */
@file:OptIn(ExperimentalSerializationApi::class)

package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@Serializable
data class GetImageRequest(
    val data: Data,
    @EncodeDefault val op: Int = 4,
    @EncodeDefault val id: String = "20"
){
    @Serializable
    data class Data(
        @EncodeDefault val requestName: String = "GetImage",
        val requestData: RequestData
    ){
        @Serializable
        data class RequestData(
            val fileName: String
        )
    }
}
