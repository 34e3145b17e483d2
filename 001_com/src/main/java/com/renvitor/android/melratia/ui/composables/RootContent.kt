package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.arkivanov.decompose.extensions.compose.stack.Children
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent

@Composable
fun RootContent(
    component: RootComponent,
    modifier: Modifier = Modifier
) {
    // Children draws the current top of navChildStack; modifier applies to the container around
    // it, not to each page.
    Children(
        component.navChildStack,
        modifier
    ) {
        // Each entry carries its own component, and the matching screen receives it. A new child
        // type needs a branch here to appear.
        when (val representedChild = it.instance) {
            is ChildNavArgument.SignInPage -> SignInContent(
                component = representedChild.component
            )
            is ChildNavArgument.SignUpPage -> SignUpContent(
                component = representedChild.component
            )
            is ChildNavArgument.RemotePage -> RemoteContent(
                component = representedChild.component
            )
            is ChildNavArgument.RemoteSettingsPage -> RemoteSettingsContent(
                component = representedChild.component
            )
            is ChildNavArgument.MoveSelectedProductUI -> MoveSelectedProductContent(
                component = representedChild.component
            )
            is ChildNavArgument.AdsPage -> AdsContent(
                component = representedChild.component
            )
            is ChildNavArgument.MoveToRatePage -> MoveToRateContent(
                component = representedChild.component
            )
        }
    }
}
