package com.renvitor.android.melratia.utilities

import androidx.compose.ui.graphics.Color

// Scales the RGB channels by the given factor, leaving alpha unchanged
fun adjustColorSaturation(color: Color, factor: Float): Color {
	// Example: factor 0.5 turns red 0.8 into 0.4, darkening the color.
	return color.copy(
		red = color.red * factor,
		green = color.green * factor,
		blue = color.blue * factor
	)
}
