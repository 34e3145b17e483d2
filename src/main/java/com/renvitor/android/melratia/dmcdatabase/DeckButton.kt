/*
 * Holds one deck button as an immutable value; because it is a data class, equality, hashing and
 * copy() use every constructor property.
 */
package com.renvitor.android.melratia.dmcdatabase

/**
 * Only button_id, deck_id, is_transparent, overlap_enabled, font_shadow, background_color and
 * border_width are non-null; every other property may be null.
 */
data class DeckButton(
    val button_id: String,
    val group_id: String?,
    val deck_id: String,
    val is_transparent: Boolean,
    val width: Double?,
    val height: Double?,
    val x_pos: Double?,
    val y_pos: Double?,
    val switch_deck: String?,
    val overlap_enabled: Boolean,
    val allow_queue: Boolean?,
    val press_type: Long?,
    val timer_complete_timestamp: Long?,
    val rel_complete_timestamp: Long?,
    val image_stretch: Boolean?,
    val border_color: Long?,
    val mod_border_color: Long?,
    val font_color: Long?,
    val mod_font_color: Long?,
    val font_shadow: Boolean,
    val mod_font_shadow: Boolean?,
    val text_label: String?,
    val mod_text_label: String?,
    val background_color: Long,
    val mod_background_color: Long?,
    val border_width: Long,
    val mod_border: Long?,
    val image_filename: String?,
    val mod_image_filename: String?
)
