package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable

/**
 * JVM counterpart of the expect declaration, so shared code can call it unconditionally.
 */
@Composable
fun KeepScreenOn() {
    // No-op on the JVM target
}
