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
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repos.VersionCheckRepository
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent

import melratia.composeapp.generated.resources.MENU_ACTIONS
import melratia.composeapp.generated.resources.MENU_ADD_NEW_DMC
import melratia.composeapp.generated.resources.MENU_APP_SETTINGS
import melratia.composeapp.generated.resources.MENU_BRIGHTNESS_VIEW
import melratia.composeapp.generated.resources.MENU_DECK_VIEW
import melratia.composeapp.generated.resources.MENU_DISCONNECT
import melratia.composeapp.generated.resources.MENU_DISCONNECT_AND_CHANGE_DMCS
import melratia.composeapp.generated.resources.MENU_HELP
import melratia.composeapp.generated.resources.MENU_MACRO_VIEW
import melratia.composeapp.generated.resources.MENU_NEW_VERSION
import melratia.composeapp.generated.resources.MENU_QUIT
import melratia.composeapp.generated.resources.MENU_RELOAD_DECKS
import melratia.composeapp.generated.resources.MENU_SETTINGS
import melratia.composeapp.generated.resources.MENU_SLOT_VIEW
import melratia.composeapp.generated.resources.MENU_VIEW
import melratia.composeapp.generated.resources.MENU_WEBSOCKET_STATUS
import melratia.composeapp.generated.resources.Res

import kotlin.Lazy

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * Menu bar content of the desktop window.
 */
@Composable
fun MenuBarContent(
    versionCheck: State<Boolean>,
    websocketStatus: State<WebsocketStatus>,
    deckCacheRepository: Lazy<DeckCacheRepository>,
    applicationScope: ApplicationScope,
    windowState: WindowState,
    navStack: State<ChildStack<*, RootComponent.Child>>,
    rootComponent: DefaultRootComponent,
    webVersion: State<String>,
    versionCheckRepository: Lazy<VersionCheckRepository>,
): @Composable MenuBarScope.() -> Unit = {

    // Actions Menu
    Menu(
        text = stringResource(Res.string.MENU_ACTIONS),
        mnemonic = 'A'
    ) {
        // This scope belongs to the Actions menu content, and work launched in it is cancelled
        // when that content leaves composition.
        val scope = rememberCoroutineScope()
        // Enabled only while the socket is Connected. If no tracker exists, the safe call makes
        // the click do nothing, and a fresh Exception is passed as the close reason.
        Item(
            text = stringResource(Res.string.MENU_DISCONNECT),
            enabled = websocketStatus.value is WebsocketStatus.Connected,
            onClick = {
                DeckMateHttpApi.webSocketConnectionTracker?.closeWebSocketAndNotifyViewModel(Exception())
            }
        )
        Separator()
        // Reload is also limited to the Connected state, and it runs in a launched coroutine
        // rather than directly inside the click handler.
        Item(
            text = stringResource(Res.string.MENU_RELOAD_DECKS),
            enabled = websocketStatus.value is WebsocketStatus.Connected,
            onClick = {
                scope.launch {
                    deckCacheRepository.value.refreshCacheA()
                }
            }
        )
        Separator()
        // Meta+Q exits the whole application through ApplicationScope, not just this window.
        Item(
            text = stringResource(Res.string.MENU_QUIT),
            shortcut = KeyShortcut(Key.Q, meta = true),
            onClick = applicationScope::exitApplication,
        )
    }

    // View Menu
    Menu(
        text = stringResource(Res.string.MENU_VIEW),
        mnemonic = 'V'
    ) {
        // View items show their icon only when the window is at least 540 dp tall, and each item
        // is disabled while its own screen is active. pushToFront brings the configuration to the
        // top of the stack.
        Item(
            text = stringResource(Res.string.MENU_DECK_VIEW),
            icon = if (windowState.size.height >= 540.dp) painterResource("icon_view_grid_24.xml") else null,
            enabled = (navStack.value.active.instance !is RootComponent.Child.MainScreen),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.MainScreen
                )
            }
        )
        // Here the child type is SlotView while the configuration pushed is SlotViewScreen. The
        // two names differ, so keep both in step when renaming.
        Item(
            text = stringResource(Res.string.MENU_SLOT_VIEW),
            icon = if (windowState.size.height >= 540.dp) painterResource("icon_dashboard_customize_24.xml") else null,
            enabled = (navStack.value.active.instance !is RootComponent.Child.SlotView),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.SlotViewScreen
                )
            }
        )
        Item(
            text = stringResource(Res.string.MENU_MACRO_VIEW),
            icon = if (windowState.size.height >= 540.dp) painterResource("icon_sync_alt_24.xml") else null,
            enabled = (navStack.value.active.instance !is RootComponent.Child.MacroView),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.MacroViewScreen
                )
            }
        )
        Item(
            text = stringResource(Res.string.MENU_BRIGHTNESS_VIEW),
            icon = if (windowState.size.height >= 540.dp) painterResource("icon_brightness_medium_24.xml") else null,
            enabled = (navStack.value.active.instance !is RootComponent.Child.BrightnessView),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.BrightnessViewScreen
                )
            }
        )
    }

    // Settings Menu
    Menu(
        text = stringResource(Res.string.MENU_SETTINGS),
        mnemonic = 'S'
    ) {
        // The same rule applies here: each item is disabled while its own screen is the active
        // child.
        Item(
            text = stringResource(Res.string.MENU_APP_SETTINGS),
            enabled = (navStack.value.active.instance !is RootComponent.Child.SettingsScreen),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.SettingsScreen
                )
            }
        )
        Item(
            text = stringResource(Res.string.MENU_WEBSOCKET_STATUS),
            enabled = (navStack.value.active.instance !is RootComponent.Child.WebsocketStatus),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushToFront(
                    DefaultRootComponent.DMCScreenConfiguration.WebsocketStatusScreen
                )
            }
        )
        Separator()
        // Unlike the items above, this one has no enabled condition and uses pushNew instead of
        // pushToFront.
        Item(
            text = stringResource(Res.string.MENU_ADD_NEW_DMC),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushNew(
                    DefaultRootComponent.DMCScreenConfiguration.AddNewDMC
                )
            }
        )
        // Connections is pushed first and the socket is closed afterwards. With no tracker
        // present, only the navigation takes place.
        Item(
            text = stringResource(Res.string.MENU_DISCONNECT_AND_CHANGE_DMCS),
            onClick = {
                (rootComponent.navigation as StackNavigator<DefaultRootComponent.DMCScreenConfiguration>).pushNew(
                    DefaultRootComponent.DMCScreenConfiguration.Connections
                )
                DeckMateHttpApi.webSocketConnectionTracker?.closeWebSocketAndNotifyViewModel(Exception())
            }
        )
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
            mnemonic = 'V',
        ) {
            // These items only show text; their click handlers do nothing.
            Item(text = "Your version of DeckMate Control is out of date.", onClick = {})
            Item(text = "The current version is ", onClick = {})
            Item(text = "Your version is 0.0.0", onClick = {})
        }
    }
}
