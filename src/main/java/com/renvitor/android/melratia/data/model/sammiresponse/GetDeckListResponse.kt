/*
 * Models a deck-list reply as nested serializable classes: an envelope holds Data, which holds
 * ResponseData with the decks.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.Serializable

@Serializable
data class GetDeckListResponse(
    val data: Data,
    val id: String,
    val op: Double
) {
    /**
     * requestSuccess is decoded through DoubleToBooleanDeserializer instead of default Boolean
     * decoding.
     */
    @Serializable
    data class Data(
        val requestName: String,
        @Serializable(with = DoubleToBooleanDeserializer::class)
        val requestSuccess: Boolean,
        val responseData: ResponseData
    ) {
        /**
         * A missing deckList decodes as an empty list rather than failing.
         */
        @Serializable
        data class ResponseData(
            val deckList: List<Deck> = emptyList()
        ) {
            /**
             * A deck without status is treated as true.
             */
            @Serializable
            data class Deck(
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @Serializable(with = DoubleToBooleanDeserializer::class)
                val status: Boolean = true,
            )
        }
    }
}
