package com.renvitor.android.melratia.data.model.dmc

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Equality and hashCode cover every constructor property, all mutable, so changing a button stored
 * in a hash set or map key makes it unfindable.
 */
data class SAMMIButton(
    var buttonId: String,
    var groupId: String?,
    var deckId: String,
    var textLabel: String? = null,
    var border: Int,
    var backgroundColor: Int,
    var isTransparent: Boolean = false,
    var width: Double,
    var height: Double,
    var xPos: Double,
    var yPos: Double,
    var switchDeck: String? = null,
    var overlapEnabled: Boolean = false,
    var allowQueue: Boolean = false,
    var pressType: Int,
    var timerCompletionTimestamp: Long = 0L,
    var releaseCompletionTimestamp: Long = 0L,
    var bgImage: ImageBitmap? = null,
    var imageStretch: Boolean = false,
)
