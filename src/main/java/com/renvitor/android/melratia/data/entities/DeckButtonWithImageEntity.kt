/*
 * Describes one deck button as a kotlinx serialization data class, with each property bound to a
 * snake_case key through @SerialName. Nine properties have no default and must appear in decoded
 * input; all others fall back to their defaults when absent.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeckButtonWithImageEntity(
    @SerialName("button_id")
    val buttonId: String,
    @SerialName("group_id")
    val groupId: String? = null,
    @SerialName("deck_id")
    val deckId: String,
    @SerialName("text_label")
    val textLabel: String? = null,
    @SerialName("border_width")
    val border: Int,
    @SerialName("background_color")
    val backgroundColor: Int,
    @SerialName("is_transparent")
    val isTransparent: Boolean = false,
    @SerialName("width")
    val width: Double,
    @SerialName("height")
    val height: Double,
    @SerialName("x_pos")
    val xPos: Double,
    @SerialName("y_pos")
    val yPos: Double,
    @SerialName("switch_deck")
    val switchDeck: String? = null,
    @SerialName("overlap_enabled")
    val overlapEnabled: Boolean = false,
    @SerialName("allow_queue")
    val allowQueue: Boolean = false,
    @SerialName("press_type")
    val pressType: Int,
    @SerialName("timer_complete_timestamp")
    val timerCompletionTimestamp: Int = 0,
    @SerialName("rel_complete_timestamp")
    val releaseCompletionTimestamp: Int = 0,
    @SerialName("image_data")
    val bgImageData: String? = null,
    @SerialName("image_stretch")
    val imageStretch: Boolean = false,
    @SerialName("mod_text_label")
    val modTextLabel: String? = null,
    @SerialName("mod_background_color")
    val modBackgroundColor: Int? = null,
    @SerialName("mod_border")
    val modBorder: Int? = null,
    @SerialName("mod_image_data")
    val modImageData: String? = null,
    @SerialName("border_color")
    val borderColor: Int? = null,
    @SerialName("font_color")
    val fontColor: Int? = null,
    @SerialName("font_shadow")
    val fontShadow: Boolean = true,
    @SerialName("mod_border_color")
    val modBorderColor: Int? = null,
    @SerialName("mod_font_color")
    val modFontColor: Int? = null,
    @SerialName("mod_font_shadow")
    val modFontShadow: Boolean? = null
)
