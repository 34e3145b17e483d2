package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.window.WindowState

import kotlinx.coroutines.runBlocking

/**
 * Disposable effect result for a [WindowState].
 *
 * When disposed, it runs the window's dispose block with the window state
 * and blocks until that block has finished.
 *
 * @param windowState The window state handed to the dispose block.
 */
class WindowStateDisposable(
    private val windowState: WindowState
) : DisposableEffectResult {

    /**
     * Runs the dispose block for [windowState] using [runBlocking].
     */
    override fun dispose() {
        // runBlocking holds the calling thread until DesktopWindowDisposeBlock returns, so dispose
        // never finishes before that block does.
        runBlocking { DesktopWindowDisposeBlock(windowState) }
    }
}
