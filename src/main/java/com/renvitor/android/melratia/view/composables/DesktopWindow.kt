/*
 * Builds the desktop application window from saved geometry and connects its menu bar and content
 * to the root navigation component. Repositories come from the global Koin context, and their
 * flows are collected as Compose state, so the menu bar recomposes when the websocket status, the
 * navigation stack or the version data change. The geometry must be loaded before
 * rememberWindowState runs, because that call only uses its arguments on first composition. When
 * the composable leaves composition, the final window state is passed to onDisposeWindowState.
 */
package com.renvitor.android.melratia.view.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import com.arkivanov.decompose.extensions.compose.lifecycle.LifecycleController
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.renvitor.android.melratia.App
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.repos.VersionCheckRepository
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.utilities.WindowStateData
import com.renvitor.android.melratia.utilities.loadWindowState
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.deckmate_control_logo
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.painterResource
import org.koin.core.context.GlobalContext

@Composable
fun DesktopWindow(
    applicationScope: ApplicationScope,
    lifecycleRegistry: LifecycleRegistry,
    rootComponent: DefaultRootComponent
) {
    // Starts as a default WindowStateData and is replaced by the loaded value just below.
    val windowStateData = remember {
        mutableStateOf(WindowStateData())
    }
    // These are lazy delegates on the global Koin context, so Koin must already be started or
    // GlobalContext.get() throws.
    val deckCacheRepository: DeckCacheRepository by GlobalContext.get().inject<DeckCacheRepository>()
    val versionCheckRepository: VersionCheckRepository by GlobalContext.get().inject<VersionCheckRepository>()
    val userPreferenceRepository: UserPreferenceRepository by GlobalContext.get().inject<UserPreferenceRepository>()

    val userPreferences = userPreferenceRepository.getUserPreferences().collectAsState(UserPreferences(desktopUpdateCheck = false))
    val websocketStatus = deckCacheRepository.websocketState.collectAsState()
    val navStack = rootComponent.navChildStack.subscribeAsState()
    val versionCheck = versionCheckRepository.newVersionAvailable.collectAsState()
    val webVersion = versionCheckRepository.webVersion.collectAsState()

    // Load the saved window geometry before the window state is created
    runBlocking {
        // Blocks the composition thread until loadWindowState returns.
        windowStateData.value = loadWindowState()
    }

    val width = windowStateData.value.width
    val height = windowStateData.value.height
    // The saved x and y become an absolute window position.
    val absolute = WindowPosition(windowStateData.value.x, windowStateData.value.y)

    val windowState =
        rememberWindowState(
            placement = windowStateData.value.placement,
            position = absolute,
            width = width,
            height = height
        )

    // A null preference counts as enabled; the value shown before the repository emits counts as
    // disabled, so a check turned off in the settings does not run at start.
    val versionCheckPref = userPreferences.value.desktopUpdateCheck ?: true
    if (versionCheckPref) {
        // Keyed on Unit, so the check runs once while this branch stays in composition; if the
        // preference turns off and then on again, the effect leaves and re-enters and runs again.
        LaunchedEffect(Unit) {
            versionCheckRepository.onLatestVersion()
        }
    }

    // With a Unit key, onDispose runs only when DesktopWindow itself leaves composition, and it
    // receives the window state as it is at that moment.
    DisposableEffect(Unit) {
        onDispose {
            onDisposeWindowState(windowState)
        }
    }

    // Closing this window exits the whole application through the ApplicationScope.
    Window(
                onCloseRequest = applicationScope::exitApplication,
                title = "DeckMate Control",
                state = windowState,
                icon = painterResource(Res.drawable.deckmate_control_logo),
            ) {
                // Ties lifecycleRegistry to this window's state and window info, so the component
                // tree's lifecycle follows the window.
                LifecycleController(lifecycleRegistry, windowState, LocalWindowInfo.current)

                MenuBar {
                    // The already-resolved repositories are handed over wrapped by lazyOf,
                    // matching the Lazy parameters.
                    DesktopWindowMenuBar(
                        versionCheck,
                        websocketStatus,
                        lazyOf(deckCacheRepository),
                        applicationScope,
                        windowState,
                        navStack,
                        rootComponent,
                        webVersion,
                        lazyOf(versionCheckRepository)
                    )
                }

                // All screen content renders from rootComponent, which is the same instance the
                // menu bar navigates.
                App(
                    root = rootComponent
                )
    }
}
