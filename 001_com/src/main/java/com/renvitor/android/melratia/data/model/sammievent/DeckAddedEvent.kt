package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * op and every other numeric field are Double, so both 3 and 3.0 in the JSON decode.
 */
@Serializable
data class DeckAddedEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        @Serializable
        data class EventData(
            val deckData: DeckData
        ) {
            /**
             * Only keys with defaults may be absent. A missing crc, deckId, deckName, lb_version,
             * snap_grid, stretch or adaptive_resizing key makes decoding fail. A missing
             * sammi_version decodes as null.
             */
            @Serializable
            data class DeckData(
                @SerialName("adaptive_resizing") val adaptiveResizing: Double,
                @SerialName("background_color") val backgroundColor: Double = 4.210752E6,
                @SerialName("background_image") val backgroundImage: String = "",
                @SerialName("button_list") val buttonList: List<Button> = listOf(),
                val crc: Double,
                val deckId: String,
                val deckName: String,
                @SerialName("grid_x") val gridX: Double = 1.0,
                @SerialName("grid_y") val gridY: Double = 1.0,
                @SerialName("lb_version") val lbVersion: String,
                val on: Double = 1.0,
                @SerialName("sammi_version") val sammiVersion: String? = null,
                @SerialName("snap_grid") val snapGrid: Double,
                val stretch: Double
            ) {
                /**
                 * Flags such as is_transparent and queueable are numbers, not booleans, so they
                 * hold values like 0.0 and 1.0. deck has no default, but it accepts null.
                 */
                @Serializable
                data class Button(
                    val border: Double = 1.0,
                    @SerialName("button_duration") val buttonDuration: Double = 0.0,
                    @SerialName("button_id") val buttonId: String,
                    val color: Double,
                    val deck: Double?,
                    @SerialName("is_transparent") val isTransparent: Double = 0.0,
                    val functions: Double,
                    @SerialName("group_id") val groupId: String = "",
                    val height: Double,
                    val image: String = "",
                    @SerialName("init_variable") val initVariable: String,
                    val overlappable: Double = 0.0,
                    val persistent: Double,
                    @SerialName("press_type") val pressType: Double = 0.0,
                    val queueable: Double = 0.0,
                    @SerialName("release_duration") val releaseDuration: Double = 0.0,
                    val stretch: Double = 0.0,
                    @SerialName("switch_deck") val switchDeck: String = "",
                    val text: String = "",
                    val width: Double,
                    val x: Double,
                    val y: Double
                )
            }
        }
    }
}
