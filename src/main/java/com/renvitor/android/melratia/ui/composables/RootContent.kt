/*
 * Shows whichever screen is on top of the root component's navigation stack. Children follows
 * navChildStack and runs the lambda for the active entry. The when picks a screen composable by
 * the entry's Child subtype and hands it that entry's component, cast to its Default
 * implementation. Nothing here changes the stack, so the screen shown changes only when
 * navChildStack does, and each screen gets the component object that was stored with its entry.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.arkivanov.decompose.extensions.compose.stack.Children
import com.renvitor.android.melratia.ui.navcomponents.about.DefaultAboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DefaultDeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.DefaultLicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.DefaultSavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.DefaultServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screens.AboutScreen
import com.renvitor.android.melratia.ui.screens.DeckSelectScreen
import com.renvitor.android.melratia.ui.screens.DeckViewScreen
import com.renvitor.android.melratia.ui.screens.LicensingScreen
import com.renvitor.android.melratia.ui.screens.LoginScreen
import com.renvitor.android.melratia.ui.screens.SavedServersScreen
import com.renvitor.android.melratia.ui.screens.ServerDetailsScreen
import com.renvitor.android.melratia.ui.screens.SettingsScreen

/**
 * Each cast needs the entry's component to be an instance of the named Default class or one of its
 * subclasses. Any other object throws ClassCastException while composing, so the screen fails
 * instead of falling back to another page. For example, a LoginScreen entry whose component is not
 * a DefaultLoginScreenComponent stops at its cast. Entries of the same subtype always reach the
 * same screen composable; only the component object passed to it differs.
 */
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
            is RootComponent.Child.LoginScreen -> LoginScreen(
                component = representedChild.component as DefaultLoginScreenComponent
            )
            is RootComponent.Child.SavedServersScreen -> SavedServersScreen(
                component = representedChild.component as DefaultSavedServersScreenComponent
            )
            is RootComponent.Child.ServerDetailsScreen -> ServerDetailsScreen(
                component = representedChild.component as DefaultServerDetailsScreenComponent
            )
            is RootComponent.Child.SettingsScreen -> SettingsScreen(
                component = representedChild.component as DefaultSettingsScreenComponent
            )
            is RootComponent.Child.DeckSelectScreen -> DeckSelectScreen(
                component = representedChild.component as DefaultDeckSelectScreenComponent
            )
            is RootComponent.Child.DeckViewScreen -> DeckViewScreen(
                component = representedChild.component as DefaultDeckViewScreenComponent
            )
            is RootComponent.Child.AboutScreen -> AboutScreen(
                component = representedChild.component as DefaultAboutScreenComponent
            )
            is RootComponent.Child.LicensingScreen -> LicensingScreen(
                component = representedChild.component as DefaultLicensingScreenComponent
            )
        }
    }
}
