/*
 * Holds one deck record for kotlinx.serialization, mapping each snake_case key to a property; a
 * key missing from the input takes the property's default.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only deckId and deckName are required when decoding; the grid otherwise defaults to one column
 * by one row.
 */
@Serializable
class DeckWithImageEntity(

    @SerialName(value = "deck_id")
    val deckId: String,
    @SerialName(value = "deck_name")
    val deckName: String,
    @SerialName(value = "deck_enabled")
    val enabled: Boolean = true,
    @SerialName(value = "image_data")
    val bgImageData: String? = null,
    @SerialName(value = "total_columns")
    val totalColumns: Int = 1,
    @SerialName(value = "total_rows")
    val totalRows: Int = 1,
    @SerialName(value = "background_color")
    val backgroundColor: Int = 0x404040
)
