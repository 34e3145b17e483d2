/*
 * Reads the current density and window container size and returns them as a ScreenSizeInfo in both
 * px and dp.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo

// Reports the window's container size in px and converts it to dp
@Composable
fun getScreenSizeInfo(): ScreenSizeInfo {
    val density = LocalDensity.current
    val sizeinfo = LocalWindowInfo.current.containerSize
    // Keyed on density and size, so the result is rebuilt only when either changes, such as after
    // a resize.
    return  remember(density, sizeinfo) {
        val heightPx = sizeinfo.height
        val widthPx  = sizeinfo.width
        ScreenSizeInfo(
            heightPx,
            widthPx,
            with(density) { sizeinfo.height.toDp() },
            with(density) { sizeinfo.width.toDp() }
        )
    }
}
