/*
 * Turns a blue-green-red packed number into an opaque Compose Color.
 */
package com.renvitor.android.melratia.utilities

import androidx.compose.ui.graphics.Color

fun ConvertSAMMIToColor(sammiColor: Double): Color {
    val colorToHex = sammiColor.toInt().toString(16).padStart(6, '0')

    val blue = colorToHex.substring(4, 6)
    val green = colorToHex.substring(2, 4)
    val red = colorToHex.take(2)

    // Example: 255 gives "0000ff", then FFff0000, which is opaque red.
    val convertedColor = "FF$blue$green$red".toLong(16)
    return Color(convertedColor)
}
