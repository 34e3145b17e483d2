package com.renvitor.android.melratia.view.composables

import androidx.compose.ui.window.WindowState

/**
 * Runs when the desktop window leaves composition: saves its size, position and placement through
 * WindowStateDisposable, which waits until the state is written.
 */
fun onDisposeWindowState(windowState: WindowState) {
    WindowStateDisposable(windowState).dispose()
}

/**
 * The work WindowStateDisposable runs on dispose.
 */
suspend fun DesktopWindowDisposeBlock(windowState: WindowState) {
    saveDesktopWindowState(windowState)
}
