package com.renvitor.android.melratia

import androidx.compose.runtime.Composable
import com.renvitor.android.melratia.ui.composables.RootContent
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.theme.DMCAppTheme

/**
 * The window's content: the screen on top of the root navigation stack, in the app's theme.
 */
@Composable
fun App(root: DefaultRootComponent) {
    DMCAppTheme {
        RootContent(component = root)
    }
}
