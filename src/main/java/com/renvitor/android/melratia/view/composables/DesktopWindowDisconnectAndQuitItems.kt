/*
 * Adds two desktop menu items: one closes the websocket through the deck cache repository, and one
 * exits the application. The disconnect item reads the observed status during composition, so it
 * re-enables or disables itself whenever the status changes to or from Connected.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuScope

import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository

import melratia.composeapp.generated.resources.MENU_DISCONNECT
import melratia.composeapp.generated.resources.MENU_QUIT_DMC
import melratia.composeapp.generated.resources.Res

import kotlin.Lazy

import org.jetbrains.compose.resources.stringResource

@Composable
fun MenuScope.DesktopWindowDisconnectAndQuitItems(
    websocketStatus: State<WebsocketStatus>,
    deckCacheRepository: Lazy<DeckCacheRepository>,
    applicationScope: ApplicationScope,
) {
    // Ctrl+D disconnects; the click lambda is remembered per Lazy instance, so recompositions
    // caused by status changes reuse the same lambda.
    Item(
        text = stringResource(Res.string.MENU_DISCONNECT),
        enabled = websocketStatus.value is WebsocketStatus.Connected,
        shortcut = KeyShortcut(key = Key.D, ctrl = true),
        // The repository is resolved on click, not when the menu is composed
        onClick = remember(deckCacheRepository) { { deckCacheRepository.value.disconnectWebSocket() } },
    )

    // Always enabled; Ctrl+X calls exitApplication through a method reference remembered per
    // ApplicationScope.
    Item(
        text = stringResource(Res.string.MENU_QUIT_DMC),
        shortcut = KeyShortcut(key = Key.X, ctrl = true),
        onClick = remember(applicationScope) { applicationScope::exitApplication },
    )

}
