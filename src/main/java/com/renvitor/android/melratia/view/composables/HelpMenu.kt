/*
 * Builds the Help menu for a desktop menu bar as a composable block that runs inside a MenuScope.
 * Two items open web pages in the browser. Two items navigate inside the app through the root
 * component's navigation stack. One item starts a version check. The navigation items read the
 * active child of navStack, and the version item reads webVersion, so each is disabled while its
 * screen is showing or while a check is running.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.window.MenuScope

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.pushToFront
import com.renvitor.android.melratia.repos.VersionCheckRepository
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent
import com.renvitor.android.melratia.utilities.browseUrl

import melratia.composeapp.generated.resources.MENU_ABOUT
import melratia.composeapp.generated.resources.MENU_CHECK_VERSION
import melratia.composeapp.generated.resources.MENU_EULA
import melratia.composeapp.generated.resources.MENU_LICENSING
import melratia.composeapp.generated.resources.MENU_ONLINE_DOCS
import melratia.composeapp.generated.resources.MENU_PRIVACY
import melratia.composeapp.generated.resources.Res

import kotlin.Lazy

import org.jetbrains.compose.resources.stringResource

/**
 * The function returns the menu body rather than drawing it, so the caller decides where it
 * appears. The State values are read inside that body, which makes the enabled flags recompose
 * when the stack or version text changes. The repository is read through Lazy.value only inside
 * the click handler, so it is first created when the user clicks.
 */
@Composable
internal fun HelpMenu(
    navStack: State<ChildStack<*, RootComponent.Child>>,
    rootComponent: DefaultRootComponent,
    webVersion: State<String>,
    versionCheckRepository: Lazy<VersionCheckRepository>,
): @Composable MenuScope.() -> Unit = {
    Menu(
        text = stringResource(Res.string.MENU_ONLINE_DOCS),
        content = onlineDocsMenuItems,
    )

    Separator()

    Item(
        text = stringResource(Res.string.MENU_EULA),
        onClick = { browseUrl(url = "https://vendor.example/eula") },
    )

    Item(text = stringResource(Res.string.MENU_LICENSING),
        enabled = !(navStack.value.active.instance is RootComponent.Child.LicensingScreen),
        onClick = {
            rootComponent.navigation.pushToFront(
                DefaultRootComponent.DMCScreenConfiguration.LicensingScreen
            )
        })

    Item(
        text = stringResource(Res.string.MENU_PRIVACY),
        onClick = {
            browseUrl(url = "https://vendor.example/privacy-policy")
        })

    Separator()

    Item(
        stringResource(Res.string.MENU_ABOUT),
        enabled = !(navStack.value.active.instance is RootComponent.Child.AboutScreen)
    ) {
        // pushToFront moves an AboutScreen entry that is already on the stack to the top instead
        // of adding a second copy.
        rootComponent.navigation.pushToFront(
            DefaultRootComponent.DMCScreenConfiguration.AboutScreen
        )
    }

    Item(
        text = stringResource(Res.string.MENU_CHECK_VERSION),
        enabled = webVersion.value != "CHECKING",
        onClick = {
            versionCheckRepository.value.onLatestVersion()
        })
}
