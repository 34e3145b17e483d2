package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.MenuScope
import com.renvitor.android.melratia.utilities.browseUrl
import melratia.composeapp.generated.resources.MENU_DOWNLOAD_UPDATE
import melratia.composeapp.generated.resources.MENU_QUICK_START
import melratia.composeapp.generated.resources.MENU_SAVED_SERVERS
import melratia.composeapp.generated.resources.MENU_SETTINGS_DESC
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.stringResource

// Help menu entries that open the online documentation pages
internal val onlineDocsMenuItems: @Composable MenuScope.() -> Unit = {
    val text = stringResource(resource = Res.string.MENU_QUICK_START)
    Item(text, onClick = { browseUrl(url = "https://vendor.example/docs/quick-start-guide") })
    val settingsText = stringResource(resource = Res.string.MENU_SETTINGS_DESC)
    Item(settingsText, onClick = { browseUrl(url = "https://vendor.example/docs/explanation-of-settings") })
    val savedServersText = stringResource(resource = Res.string.MENU_SAVED_SERVERS)
    Item(savedServersText, onClick = { browseUrl(url = "https://vendor.example/docs/saved-servers") })
}

// Menu entry that opens the download page for an available update
internal val downloadUpdateMenuItem: @Composable MenuScope.() -> Unit = {
    val text = stringResource(resource = Res.string.MENU_DOWNLOAD_UPDATE)
    Item(text, enabled = true, onClick = { browseUrl(url = "https://vendor.example/") })
}
