/*
 * Renders a scrollable About page with a logo, the app version and a license text, plus a top bar
 * whose back button sends a back event to the component. It also watches the component's websocket
 * status flow and, while the status is Reconnecting, shows a long snackbar with the remaining
 * retry count and a cancel action. Choosing cancel sends a disconnect event. Data moves one way:
 * the UI only reads the state flow, and every user action goes back through component.onEvent.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.APP_VERSION
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.DeckMateLogoHeader
import com.renvitor.android.melratia.ui.composables.DeckMatePageTitle
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.about.DefaultAboutScreenComponent
import com.renvitor.android.melratia.ui.screenevents.AboutScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_BACK
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_VERSION

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * The About screen.
 *
 * @param component [Component] for this screen.
 */
@Composable
fun AboutScreen(component: DefaultAboutScreenComponent) {
    // collectAsState recomposes on each new status, and the same value keys the LaunchedEffect
    // below, so a new status restarts that effect and cancels the earlier coroutine, along with
    // any snackbar it was still waiting on.
    val websocketState by component.websocketStateFlow.collectAsState()
    // remember keeps one host state across recompositions, so the effect and the SnackbarHost
    // inside the Scaffold share the same snackbar queue.
    val snackBarHostState = remember { SnackbarHostState() }

    //Manage reconnecting snackbar
    LaunchedEffect(websocketState) {
        // Binding to a local val lets the smart cast to Reconnecting reach state.retriesRemaining,
        // since a delegated property like websocketState cannot be smart-cast.
        when (val state = websocketState) {
            is WebsocketStatus.Reconnecting -> {
                // showSnackbar suspends until the snackbar times out, is dismissed or has its
                // action pressed. The retry count is turned into text first; for example, 3
                // becomes "3" and is passed to errorStringMessages, and getString resolves the
                // resource it returns.
                val snackBarResult = snackBarHostState.showSnackbar(
                    message = getString(errorStringMessages(state.retriesRemaining.toString())),
                    actionLabel = getString(Res.string.TEXT_CANCEL),
                    duration = SnackbarDuration.Long
                )

                // The two SnackbarResult values make this when exhaustive, so both outcomes are
                // spelled out.
                when (snackBarResult) {
                    SnackbarResult.ActionPerformed -> {
                        // Only an explicit tap on the cancel action sends OnDisconnect.
                        component.onEvent(AboutScreenEvent.OnDisconnect)
                    }

                    // A timeout or swipe gives Dismissed, and no event is sent.
                    SnackbarResult.Dismissed -> {}
                }
            }

            else -> {}
        }
    }

    // The Scaffold hosts the top bar and the snackbar host, and passes innerPadding to its content
    // so the column starts below the bar.
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { DeckMatePageTitle() },
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = {
                    IconButton(
                        onClick = {
                            component.onEvent(AboutScreenEvent.OnBack)
                        }
                    ) {
                        // The AutoMirrored arrow flips in right-to-left layouts, and its
                        // description comes from a string resource so screen readers can announce
                        // the button.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(Res.string.TEXT_BACK)
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            //Logo
            DeckMateLogoHeader()

            // Vertical gap between the logo header and the version line; the column's Top
            // arrangement stacks children in order, so these spacers set the only gaps.
            Spacer(Modifier.height(16.dp))

            //Version
            Text(
                text = "${stringResource(Res.string.TEXT_VERSION)} $APP_VERSION",
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center
            )

            // The license Text below has a fixed 500dp width and centred wrapping. trimIndent
            // strips the source indentation from the raw string but keeps the blank lines as
            // paragraph breaks.
            Spacer(Modifier.height(40.dp))

            //License
            Text(
                modifier = Modifier.width(500.dp),
                text = """
                Copyright © 2026 Example Studio - All Rights Reserved
                
                THE CONTENTS OF THIS PROJECT ARE PROPRIETARY AND CONFIDENTIAL.
                UNAUTHORIZED COPYING, TRANSFERRING OR REPRODUCTION OF THE CONTENTS OF THIS PROJECT, VIA ANY MEDIUM IS STRICTLY PROHIBITED.
                
                The receipt or possession of the source code and/or any parts thereof does not convey or imply any right to use them for any purpose other than the purpose for which they were provided to you.
                
                The software is provided "AS IS", without warranty of any kind, express or implied, including but not limited to the warranties of merchantability, fitness for a particular purpose and non infringement.  In no event shall the authors or copyright holders be liable for any claim, damages or other liability, whether in an action of contract, tort or otherwise, arising from, out of or in connection with the software or the use or other dealings in the software.
                
                The above copyright notice and this permission notice shall be included in all copies or substantial portions of the software.
                """.trimIndent(),
                textAlign = TextAlign.Center,
                softWrap = true,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
