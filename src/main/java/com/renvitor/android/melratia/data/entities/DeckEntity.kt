/*
 * Holds one deck as a kotlinx.serialization record, mapping each property to a snake_case JSON
 * key; only deckId and deckName are required.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When a key is missing, its default applies: a one-by-one grid, enabled true, and no image
 * filename.
 */
@Serializable
data class DeckEntity(
    @SerialName("deck_id") val deckId: String,
    @SerialName("deck_name") val deckName: String,
    @SerialName("deck_enabled") val enabled: Boolean = true,
    @SerialName("image_filename") val bgImageFilename: String? = null,
    @SerialName("image_cached") val imageCached: Boolean = false,
    @SerialName("total_columns") val totalColumns: Int = 1,
    @SerialName("total_rows") val totalRows: Int = 1,
    @SerialName("background_color") val backgroundColor: Int = 0x404040
)
