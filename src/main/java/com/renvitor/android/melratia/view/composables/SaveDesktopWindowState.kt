/*
 * Suspending wrapper that persists the given window state by delegating directly to
 * saveWindowState.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.ui.window.WindowState

import com.renvitor.android.melratia.utilities.saveWindowState

suspend fun saveDesktopWindowState(windowState: WindowState) {
    saveWindowState(windowState)
}
