/*
 * Builds a serializable deck request in which @EncodeDefault writes the default op, id and
 * requestName even when unchanged.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class GetDeckRequest(
    val data: Data,
    @EncodeDefault val op: Int = 4,
    @EncodeDefault val id: String = "6",
) {
    @Serializable
    data class Data(
        @EncodeDefault val requestName: String = "GetDeck",
        val requestData: RequestData,
    ) {
        /**
         * Only deckId has no default, so every caller must supply it.
         */
        @Serializable
        data class RequestData(
            val deckId: String,
        )
    }
}
