/*
 * Models the JSON reply that describes one deck as nested serializable classes. The deck settings
 * and their buttons sit under the keys data, responseData and deckData. kotlinx.serialization
 * fills these classes. @SerialName maps the snake_case JSON keys to the property names. Flags
 * marked with DoubleToBooleanDeserializer are read through that serializer and stored as Booleans.
 * All other numbers are kept as Double.
 */
package com.renvitor.android.melratia.data.model.sammiresponse

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reply without the data, responseData and deckData keys fails to decode, because none of these
 * wrappers has a default.
 */
@Serializable
data class GetDeckResponse(
    val data: Data
) {
    @Serializable
    data class Data(
        val responseData: ResponseData
    ) {
        @Serializable
        data class ResponseData(
            val deckData: DeckData
        ) {
            /**
             * crc, deckId, deckName, gridX and gridY have no defaults, so decoding throws when any
             * of them is missing. If button_list is absent, buttonList is an empty list.
             */
            @Serializable
            data class DeckData(
                @SerialName("background_color")
                val backgroundColor: Double = 4210752.0,
                @SerialName("background_image")
                val backgroundImage: String? = null,
                @SerialName("button_list")
                val buttonList: List<Button> = listOf(),
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @SerialName("grid_x")
                val gridX: Double,
                @SerialName("grid_y")
                val gridY: Double,
                @Serializable(with = DoubleToBooleanDeserializer::class)
                val status: Boolean = true
            ) {
                /**
                 * buttonId, color, deck, height, width, x and y are required. borderColor and
                 * fontColor are null when their keys are absent. When its key is absent,
                 * fontShadow defaults to true, while the other optional flags default to false.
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
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val isTransparent: Boolean = false,
                    val height: Double,
                    val image: String = "",
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val overlappable: Boolean = false,
                    @SerialName("press_type")
                    val pressType: Double = 0.0,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val queueable: Boolean = false,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val stretch: Boolean = false,
                    @SerialName("switch_deck")
                    val switchDeck: String = "",
                    val text: String = "",
                    val width: Double,
                    val x: Double,
                    val y: Double,
                    @SerialName("border_color")
                    val borderColor: Double? = null,
                    @SerialName("font_color")
                    val fontColor: Double? = null,
                    @SerialName("font_shadow")
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val fontShadow: Boolean? = true
                )
            }
        }
    }
}
