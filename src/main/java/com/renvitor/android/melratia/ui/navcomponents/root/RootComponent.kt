/*
 * Defines the contract for the app's top navigation node. An implementation exposes an observable
 * stack of screens, each wrapping that screen's own component, and takes part in back handling
 * through BackHandlerOwner. A Factory builds it from a Decompose ComponentContext, and UI code
 * observes navChildStack and renders whichever Child variant is active.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.backhandler.BackHandlerOwner
import com.renvitor.android.melratia.ui.navcomponents.about.AboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.LicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.LoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.SavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.ServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.SettingsScreenComponent

interface RootComponent: BackHandlerOwner {

    /**
     * The star projection hides the configuration type from consumers, so renderers only see the
     * Child instances, with the active screen on top of the stack.
     */
    val navChildStack: Value<ChildStack<*, Child>>

    /**
     * Entry point for explicit back actions such as a toolbar button.
     */
    fun onBackClicked()

    interface Factory {
        // Declared as an operator so callers can write factory(componentContext).
        operator fun invoke(
            componentContext: ComponentContext
        ): RootComponent
    }

    /**
     * Sealed, so a when expression over children must cover all eight screens, and adding a
     * variant forces each such when to be updated.
     */
    sealed interface Child {
        data class LoginScreen(
            val component: LoginScreenComponent
        ) : Child

        data class LicensingScreen(
            val component: LicensingScreenComponent
        ): Child

        data class SettingsScreen(
            val component: SettingsScreenComponent,
        ): Child

        data class ServerDetailsScreen(
            val component: ServerDetailsScreenComponent,
        ): Child

        data class DeckSelectScreen(
            val component: DeckSelectScreenComponent,
        ): Child

        data class DeckViewScreen(
            val component: DeckViewScreenComponent,
        ): Child

        data class SavedServersScreen(
            val component: SavedServersScreenComponent,
        ): Child

        data class AboutScreen(
            val component: AboutScreenComponent,
        ): Child
    }
}
