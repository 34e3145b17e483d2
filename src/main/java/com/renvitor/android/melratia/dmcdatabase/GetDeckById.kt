/*
 * Immutable record of one deck's id, name, enabled flag, grid size, and nullable image and
 * background color.
 */
package com.renvitor.android.melratia.dmcdatabase

data class GetDeckById(
    val deck_id: String,
    val deck_name: String,
    val deck_enabled: Boolean,
    val image_data: String?,
    val total_columns: Long,
    val total_rows: Long,
    val background_color: Long?
)
