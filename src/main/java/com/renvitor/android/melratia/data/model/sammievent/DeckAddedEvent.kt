/*
 * Kotlinx.serialization models for a deck-added event, nested as event, data, eventData, deckData
 * and then a list of buttons. Snake_case keys map to camelCase properties through SerialName, and
 * numbers are read as Double. Flags sent as numbers become Boolean through
 * DoubleToBooleanDeserializer. A property with a default may be missing from the input; a missing
 * property without a default fails decoding.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both data and op lack defaults, so each must be present.
 */
@Serializable
data class DeckAddedEvent(
    val data: Data,
    val op: Double
) {
    /**
     * The type is checked only as a string being present; no value of eventType is validated in
     * this model.
     */
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * EventData only wraps deckData, which mirrors the nested JSON layout.
         */
        @Serializable
        data class EventData(
            val deckData: DeckData
        ) {
            /**
             * Only crc, deckId, deckName and stretch are required here. A deck with no button_list
             * decodes to an empty list, grid defaults to 1 by 1, and on defaults to true.
             */
            @Serializable
            data class DeckData(
                @SerialName("background_color")
                val backgroundColor: Double = 4210752.0,
                @SerialName("background_image")
                val backgroundImage: String = "",
                @SerialName("button_list")
                val buttonList: List<Button> = listOf(),
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @SerialName("grid_x")
                val gridX: Double = 1.0,
                @SerialName("grid_y")
                val gridY: Double = 1.0,

                @Serializable(with = DoubleToBooleanDeserializer::class)
                val on: Boolean = true,
                @Serializable(with = DoubleToBooleanDeserializer::class)
                val stretch: Boolean,
            ) {
                /**
                 * Required keys are button_id, color, deck, functions, height, init_variable,
                 * queueable, width, x and y. A missing font_shadow gives true, while missing
                 * border or font colours give null.
                 */
                @Serializable
                data class Button(
                    val border: Double = 1.0,
                    @SerialName("button_duration")
                    val buttonDuration: Double = 0.0,
                    @SerialName("button_id")
                    val buttonId: String,
                    val color: Double,
                    val deck: Double?,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    @SerialName("is_transparent")
                    val isTransparent: Boolean = false,
                    val functions: Double,
                    @SerialName("group_id")
                    val groupId: String = "",
                    val height: Double,
                    val image: String = "",
                    @SerialName("init_variable")
                    val initVariable: String,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val overlappable: Boolean = false,
                    @SerialName("press_type")
                    val pressType: Double = 0.0,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val queueable: Boolean,
                    @SerialName("release_duration")
                    val releaseDuration: Double = 0.0,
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
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    @SerialName("font_shadow")
                    val fontShadow: Boolean? = true
                )
            }
        }
    }
}
