/*
 * Adds view items to a desktop window menu: a fullscreen toggle and a return-to-selection action.
 * The toggle flips WindowState.placement between Floating and Fullscreen. Its label is chosen from
 * that same placement, so reading it during composition updates the label after each toggle. The
 * return item watches the observed navigation stack. It is enabled only when the active child is
 * the deck view screen, and it navigates through the root component with a pop-while transform and
 * callback.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.active
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.root.OnBackClickedPopWhileCallback
import com.renvitor.android.melratia.ui.navcomponents.root.OnBackClickedPopWhileTransform
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent

import melratia.composeapp.generated.resources.MENU_FULLSCREEN_OFF
import melratia.composeapp.generated.resources.MENU_FULLSCREEN_ON
import melratia.composeapp.generated.resources.MENU_RETURN_SELECT
import melratia.composeapp.generated.resources.Res

import org.jetbrains.compose.resources.stringResource

@Composable
fun MenuScope.DesktopWindowViewMenuItems(
    windowState: WindowState,
    navStack: State<ChildStack<*, RootComponent.Child>>,
    rootComponent: DefaultRootComponent,
) {
    Item(
        text = if (windowState.placement == WindowPlacement.Floating) {
            stringResource(Res.string.MENU_FULLSCREEN_ON)
        } else {
            stringResource(Res.string.MENU_FULLSCREEN_OFF)
        },
        shortcut = KeyShortcut(Key.F11),
        onClick = remember(windowState) {
            {
                // Floating goes to Fullscreen; every other placement, including Maximized, returns
                // to Floating rather than to its previous state.
                windowState.placement = if (windowState.placement == WindowPlacement.Floating) {
                    WindowPlacement.Fullscreen
                } else {
                    WindowPlacement.Floating
                }
            }
        },
    )

    // Separates the window-placement item from the navigation item.
    Separator()

    // The enabled check reads navStack.value, so the item recomposes and re-enables as soon as
    // navigation makes a DeckViewScreen active.
    Item(
        text = stringResource(Res.string.MENU_RETURN_SELECT),
        enabled = navStack.value.active.instance is RootComponent.Child.DeckViewScreen,
        shortcut = KeyShortcut(Key.Escape),
        onClick = remember(rootComponent) {
            {
                // Pops back towards the deck select screen, keeping at least the first entry
                rootComponent.navigation.navigate(OnBackClickedPopWhileTransform, OnBackClickedPopWhileCallback())

            }
        },
    )
}
