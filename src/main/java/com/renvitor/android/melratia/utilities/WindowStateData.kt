/*
 * Holds saved window size, position and placement, defaulting to a floating 800 by 600 window at
 * the origin.
 */
package com.renvitor.android.melratia.utilities

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement

data class WindowStateData(
	val width: Dp = 800.dp,
	val height: Dp = 600.dp,
	val x: Dp = 0.dp,
	val y: Dp = 0.dp,
	val placement: WindowPlacement = WindowPlacement.Floating
)
