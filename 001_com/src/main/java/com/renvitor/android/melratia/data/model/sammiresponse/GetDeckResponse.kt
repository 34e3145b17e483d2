package com.renvitor.android.melratia.data.model.sammiresponse

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Mirrors the JSON nesting data.responseData.deckData. Every level is required, so a payload
 * missing any of them fails to decode.
 */
@Serializable
data class GetDeckResponse(
    val data: Data,
) {
    @Serializable
    data class Data(
        val responseData: ResponseData,
    ) {

        @Serializable
        data class ResponseData(
            val deckData: DeckData,
        ) {
            /**
             * Fields with defaults may be absent from the JSON. crc, deckId, deckName, gridX and
             * gridY have no default, so decoding fails without them. Numbers are typed Double, so
             * an integer such as 1 arrives as 1.0.
             */
            @Serializable
            data class DeckData(
                @SerialName("background_color")
                val backgroundColor: Double = 4210752.0,
                @SerialName("background_image")
                val backgroundImage: String? = null,
                @SerialName("button_list")
                val buttonList: List<Button> = emptyList(),
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @SerialName("grid_x")
                val gridX: Double,
                @SerialName("grid_y")
                val gridY: Double,
                val status: Double = 1.0,
            ) {
                /**
                 * buttonId, color, deck, height, width, x and y are required. Absent string fields
                 * decode as empty strings, not null.
                 */
                @Serializable
                data class Button(
                    val border: Double = 1.0,
                    @SerialName("button_id")
                    val buttonId: String,
                    val color: Double,
                    val deck: Double,
                    @SerialName("group_id")
                    val groupId: String = "",
                    @SerialName("is_transparent")
                    val isTransparent: Double = 0.0,
                    val height: Double,
                    val image: String = "",
                    val overlappable: Double = 0.0,
                    @SerialName("press_type")
                    val pressType: Double = 0.0,
                    val queueable: Double = 0.0,
                    val stretch: Double = 0.0,
                    @SerialName("switch_deck")
                    val switchDeck: String = "",
                    val text: String = "",
                    val width: Double,
                    val x: Double,
                    val y: Double,
                )
            }
        }
    }
}
