package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable

/**
 * Does nothing on the desktop, so the deck screens can call it unconditionally.
 */
@Composable
fun KeepScreenOn() {
    // No-op on the JVM target
}
