/*
 * Models the JSON of a deck update event as nested serializable classes: the outer event carries
 * an op number and data, which holds an event type string and event data wrapping one deck's
 * settings and its buttons. Numeric flags are turned into Booleans by DoubleToBooleanDeserializer.
 * Keys that are absent take the declared defaults when decoded, while any property without a
 * default must be present.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both op and data have no default, so decoding fails if either key is absent.
 */
@Serializable
data class DeckUpdatedEvent(
    val data: Data,
    val op: Double,
) {
    /**
     * The eventType stays a raw string and is not checked against the deck payload.
     */
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String,
    ) {
        @Serializable
        data class EventData(
            val deckData: DeckData,
        ) {
            /**
             * The crc, deckId, deckName, gridX and gridY fields are required; backgroundColor,
             * backgroundImage, buttonList and on fall back to their defaults, so a deck without
             * button_list decodes with no buttons.
             */
            @Serializable
            data class DeckData(
                @SerialName("background_color") val backgroundColor: Double = 4210752.0,
                @SerialName("background_image") val backgroundImage: String = "",
                @SerialName("button_list") val buttonList: List<Button> = emptyList(),
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @SerialName("grid_x") val gridX: Double,
                @SerialName("grid_y") val gridY: Double,
                @Serializable(with = DoubleToBooleanDeserializer::class)
                val on: Boolean = true,
            ) {
                /**
                 * The buttonId, color, height, width, x and y fields are required; borderColor and
                 * fontColor stay null when absent, unlike the other optional fields, which have
                 * non-null defaults.
                 */
                @Serializable
                data class Button(
                    val border: Double = 2.0,
                    @SerialName("button_id") val buttonId: String,
                    val color: Double,
                    @SerialName("is_transparent")
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val isTransparent: Boolean = false,
                    @SerialName("group_id") val groupId: String = "",
                    val height: Double,
                    val image: String = "",
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val overlappable: Boolean = false,
                    @SerialName("press_type") val pressType: Double = 0.0,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val queueable: Boolean = false,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    val stretch: Boolean = false,

                    @SerialName("switch_deck") val switchDeck: String = "",
                    val text: String = "",

                    val width: Double,
                    val x: Double,
                    val y: Double,
                    @SerialName("border_color") val borderColor: Double? = null,

                    @SerialName("font_color") val fontColor: Double? = null,
                    @Serializable(with = DoubleToBooleanDeserializer::class)
                    @SerialName("font_shadow") val fontShadow: Boolean? = true
                )
            }
        }
    }
}
