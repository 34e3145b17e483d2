/*
 * Holds one deck's settings: identity, enabled flag, optional background image, grid size and
 * background color.
 */
package com.renvitor.android.melratia.data.model.dmc

import androidx.compose.ui.graphics.ImageBitmap

/**
 * All properties are mutable vars, and the grid defaults to one column by one row.
 */
data class SAMMIDeck(
    var deckId: String,
    var deckName: String,
    var deckEnabled: Boolean,
    var backgroundImage: ImageBitmap? = null,
    var totalColumns: Int = 1,
    var totalRows: Int = 1,
    var backgroundColor: Int = 0x404040
)
