/*
 * Holds one deck row, with an optional image, a grid size and a background color.
 */
package com.renvitor.android.melratia.dmcdatabase

data class Deck(
    val deck_id: String,
    val deck_name: String,
    val deck_enabled: Boolean,
    val image_filename: String?,
    val total_columns: Long,
    val total_rows: Long,
    val background_color: Long?,
)
