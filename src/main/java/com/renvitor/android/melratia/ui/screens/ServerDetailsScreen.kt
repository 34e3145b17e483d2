/*
 * Shows the server settings screen: the URL, port and password come from the component's
 * observable values, and the connection status comes from its websocket state flow. ServerForm
 * displays these values, and every edit, the save click and the back arrow are sent to
 * component.onEvent as ServerDetailsScreenEvents. The screen keeps no editable text of its own, so
 * what the fields show is whatever the component currently holds. While the socket is
 * reconnecting, a long snackbar offers a cancel action that asks the component to disconnect.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.ServerForm
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.DefaultServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.ServerDetailsScreenEvents
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_SERVER_SETTINGS
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@Composable
fun ServerDetailsScreen(component: DefaultServerDetailsScreenComponent) {
    // subscribeAsState turns each Decompose value into Compose state, so an update the component
    // makes after an event recomposes the form with the new text.
    val serverUrl by component.serverUrl.subscribeAsState()
    val serverPort by component.serverPort.subscribeAsState()
    val serverPassword by component.serverPassword.subscribeAsState()
    // Each new websocket status recomposes the screen and restarts the effect keyed on it below.
    val websocketState by component.websocketStateFlow.collectAsState()
    // The snackbar host state and the three requesters are remembered, so they survive
    // recomposition and the form keeps working with the same instances.
    val snackBarHostState = remember { SnackbarHostState() }
    val urlBringIntoViewRequester = remember { BringIntoViewRequester() }
    val portBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }

    // Keying on websocketState means a status change cancels the running effect, including any
    // showSnackbar call still waiting, before the new status is checked.
    LaunchedEffect(key1 = websocketState) {
        if (websocketState is WebsocketStatus.Reconnecting) {
            // showSnackbar suspends until the snackbar is dismissed, times out after the long
            // duration or has its action pressed. The remaining retry count is passed as text, so
            // a count of 3 becomes "3" before errorStringMessages picks the resource.
            val result = snackBarHostState.showSnackbar(
                message = getString(resource = errorStringMessages((websocketState as WebsocketStatus.Reconnecting).retriesRemaining.toString())),
                actionLabel = getString(resource = Res.string.TEXT_CANCEL),
                duration = SnackbarDuration.Long
            )
            // Both results are handled, and only the action button leads to an event.
            when (result) {
                SnackbarResult.Dismissed -> {}
                SnackbarResult.ActionPerformed -> {
                    // Pressing the cancel action stops the reconnect attempt by sending the
                    // disconnect event.
                    component.onEvent(ServerDetailsScreenEvents.OnDisconnect)
                }
            }
        }
    }
    // The column below is padded by the scaffold's insets and by the keyboard, and it scrolls, so
    // the fields stay reachable while the keyboard is open.
    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(resource = Res.string.TEXT_SERVER_SETTINGS)
                    )
                },
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = {
                    IconButton(
                        onClick = { component.onEvent(ServerDetailsScreenEvents.OnBack) }
                    ) {
                        // The label is a fixed English string and is not a string resource.
                        Icon(
                            imageVector = Icons.AutoMirrored.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackBarHostState)
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues = paddingValues)
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // isConnecting is always false here and the save button is always shown. Each field
            // change goes to the component, and the new value comes back through the subscribed
            // states above.
            ServerForm(
                urlBringIntoViewRequester = urlBringIntoViewRequester,
                portBringIntoViewRequester = portBringIntoViewRequester,
                passwordBringIntoViewRequester = passwordBringIntoViewRequester,
                isConnecting = false,
                url = serverUrl,
                port = serverPort,
                password = serverPassword,
                onUrlUpdate = { component.onEvent(ServerDetailsScreenEvents.UpdateUrl(it)) },
                onPortUpdate = { component.onEvent(ServerDetailsScreenEvents.UpdatePort(it)) },
                onPasswordUpdate = { component.onEvent(ServerDetailsScreenEvents.UpdatePassword(it)) },
                showSaveButton = true,
                onButtonClick = { component.onEvent(ServerDetailsScreenEvents.ClickSave) }
            )
        }
    }
}
