package com.renvitor.android.melratia.ui.composables

import androidx.compose.ui.unit.Dp

/**
 * Size of the window's content area, in pixels and in dp.
 */
data class ScreenSizeInfo(
    val hPX: Int,
    val wPX: Int,
    val hDP: Dp,
    val wDP: Dp,
)
