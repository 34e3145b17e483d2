/*
 * Composes the desktop window's menu bar from Actions, View, Settings and Help menus, plus a New
 * Version menu added only while versionCheck reads true. The Compose State values passed in are
 * read during composition, so their menus recompose when they change. Each menu hands its items to
 * a helper: Actions and View call helper composables, Settings runs the lambda SettingsMenuItem
 * returns, and Help takes the lambda HelpMenu builds as its content. HelpMenu disables Check
 * Version while webVersion reads "CHECKING", so a second check cannot start during a running one.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuBarScope
import androidx.compose.ui.window.WindowState

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigator
import com.arkivanov.decompose.router.stack.pushNew
import com.arkivanov.decompose.router.stack.pushToFront
import com.renvitor.android.melratia.APP_VERSION
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repos.VersionCheckRepository
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent

import melratia.composeapp.generated.resources.MENU_ACTIONS
import melratia.composeapp.generated.resources.MENU_DISCONNECT
import melratia.composeapp.generated.resources.MENU_HELP
import melratia.composeapp.generated.resources.MENU_NEW_VERSION
import melratia.composeapp.generated.resources.MENU_SETTINGS
import melratia.composeapp.generated.resources.MENU_VIEW
import melratia.composeapp.generated.resources.Res

import kotlin.Lazy

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * Menu bar content of the desktop window.
 */
@Composable
fun MenuBarScope.DesktopWindowMenuBar(
    versionCheck: State<Boolean>,
    websocketStatus: State<WebsocketStatus>,
    deckCacheRepository: Lazy<DeckCacheRepository>,
    applicationScope: ApplicationScope,
    windowState: WindowState,
    navStack: State<ChildStack<*, RootComponent.Child>>,
    rootComponent: DefaultRootComponent,
    webVersion: State<String>,
    versionCheckRepository: Lazy<VersionCheckRepository>,
) {

    // Actions Menu
    Menu(
        text = stringResource(Res.string.MENU_ACTIONS),
        mnemonic = 'A'
    ) {
        // The Actions items get the websocket status, the deck cache repository and the
        // application scope, so they can change with the connection state and act on the
        // application.
        DesktopWindowDisconnectAndQuitItems(websocketStatus, deckCacheRepository, applicationScope)
    }

    // View Menu
    Menu(
        text = stringResource(Res.string.MENU_VIEW),
        mnemonic = 'V'
    ) {
        // The window state, navigation stack and root component go to the View items, so they can
        // act on the window and on navigation.
        DesktopWindowViewMenuItems(windowState, navStack, rootComponent)
    }

    // Settings Menu
    Menu(
        text = stringResource(Res.string.MENU_SETTINGS),
        mnemonic = 'S'
    ) {
        // SettingsMenuItem returns a lambda over the menu scope, so it must be called with this to
        // compose its items inside the Settings menu.
        SettingsMenuItem(navStack, rootComponent)(this)
    }

    // Help Menu
    Menu(
        text = stringResource(Res.string.MENU_HELP),
        mnemonic = 'H',
        content = HelpMenu(
            navStack = navStack,
            rootComponent = rootComponent,
            webVersion = webVersion,
            versionCheckRepository = versionCheckRepository,
        )
    )

    // New Version Alert Menu
    if (versionCheck.value) {
        // This menu is composed only while versionCheck is true, and it disappears again when the
        // value turns false.
        Menu(
            text = stringResource(Res.string.MENU_NEW_VERSION),
            mnemonic = 'N',
        ) {
            // These items only show text; their click handlers do nothing.
            Item(text = "Your version of DeckMate Control is out of date.", onClick = {})
            // webVersion.value is read during composition, so this line shows the latest fetched
            // version after each recomposition.
            Item(text = "The current version is ${webVersion.value}", onClick = {})
            // Shows the running build's version next to the fetched one above it.
            Item(text = "Your version is $APP_VERSION", onClick = {})
            Separator()
            // Comes after the separator, set apart from the three text-only lines above.
            downloadUpdateMenuItem()
        }
    }
}
