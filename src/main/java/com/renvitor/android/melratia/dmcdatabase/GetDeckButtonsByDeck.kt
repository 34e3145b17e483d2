/*
 * Holds one immutable record of a deck button: its ids, position and size, colours, image, press
 * settings and timer timestamps, with mod_ values kept beside their base values.
 */
package com.renvitor.android.melratia.dmcdatabase

/**
 * Equality and copy cover every property; only button_id, deck_id, border_width, background_color,
 * is_transparent, overlap_enabled and font_shadow are non-null.
 */
data class GetDeckButtonsByDeck(
  val button_id: String,
  val group_id: String?,
  val deck_id: String,
  val text_label: String?,
  val border_width: Long,
  val background_color: Long,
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
  val image_data: String?,
  val image_stretch: Boolean?,
  val mod_text_label: String?,
  val mod_background_color: Long?,
  val mod_border: Long?,
  val mod_image_data: String?,
  val border_color: Long?,
  val font_color: Long?,
  val font_shadow: Boolean,
  val mod_border_color: Long?,
  val mod_font_color: Long?,
  val mod_font_shadow: Boolean?,
)
