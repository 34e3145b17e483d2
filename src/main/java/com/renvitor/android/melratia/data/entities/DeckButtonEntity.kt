/*
 * Holds one deck button's stored settings as a kotlinx.serialization record: its position and
 * size, colors, border, label, image, press and timer values, and a parallel set of mod-prefixed
 * appearance values. The SerialName annotations map these properties to snake_case keys in the
 * encoded form; width and height have none, so they use their property names as keys.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails with a missing-field error unless buttonId, deckId, border, backgroundColor,
 * width, height, xPos, yPos and pressType are present. Every other property falls back to its
 * default when its key is absent, and with the library's default settings those defaults are left
 * out when encoding.
 */
@Serializable
data class DeckButtonEntity(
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
    val width: Double,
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
    @SerialName("image_filename")
    val bgImageFilename: String? = null,
    @SerialName("image_cached")
    val bgImageCached: Boolean = false,
    @SerialName("image_stretch")
    val imageStretch: Boolean = false,
    @SerialName("mod_text_label")
    val modTextLabel: String? = null,
    @SerialName("mod_background_color")
    val modBackgroundColor: Int? = null,
    @SerialName("mod_border")
    val modBorder: Int? = null,
    @SerialName("mod_image_filename")
    val modImageFilename: String? = null,
    @SerialName("mod_image_cached")
    val modImageCached: Boolean = false,
    @SerialName("border_color")
    val borderColor: Double? = null,
    @SerialName("font_color")
    val fontColor: Double? = null,
    @SerialName("font_shadow")
    val fontShadow: Boolean = true,
    @SerialName("mod_border_color")
    val modBorderColor: Int? = null,
    @SerialName("mod_font_color")
    val modFontColor: Int? = null,
    @SerialName("mod_font_shadow")
    val modFontShadow: Boolean? = null
)
