/*
 * Adds a settings entry to a desktop menu. The item's enabled flag comes from the active child of
 * the navigation stack, and its click handler navigates through the root component.
 * SettingsMenuItem is built from a State that holds the stack and from the root component, and
 * invoke then renders it inside a given MenuScope.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.window.MenuScope
import com.arkivanov.decompose.router.stack.ChildStack
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.root.PushToFrontCallback
import com.renvitor.android.melratia.ui.navcomponents.root.PushToFrontTransform
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent
import melratia.composeapp.generated.resources.MENU_DMC_SETTINGS
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.stringResource

/**
 * navStack is a Compose State, so invoke reads navStack.value while composing and is recomposed
 * whenever the active child changes.
 */
internal class SettingsMenuItem(
    val navStack: State<ChildStack<*, RootComponent.Child>>,
    val rootComponent: DefaultRootComponent,
)

// Menu entry that opens the settings screen; disabled while it is already shown.
@Composable
internal operator fun SettingsMenuItem.invoke(menu: MenuScope) = menu.Item(
    text = stringResource(Res.string.MENU_DMC_SETTINGS),
    icon = null,
    enabled = navStack.value.active.instance !is RootComponent.Child.SettingsScreen,
    shortcut = null,
) {
    /**
     * Navigation receives the settings configuration wrapped in a PushToFrontTransform, plus a
     * PushToFrontCallback that runs on completion.
     */
    rootComponent.navigation.navigate(
        transformer = PushToFrontTransform(DefaultRootComponent.DMCScreenConfiguration.SettingsScreen),
        onComplete = PushToFrontCallback()
    )
}
