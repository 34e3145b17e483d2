/*
 * Renders the server login form and drives it from a component: the URL, port and password shown
 * come from the component's observable values, and every edit or click goes back to it as a
 * LoginScreenEvent. Two keyed effects run beside the layout. One turns each websocket status
 * change into a snackbar or a navigation event. The other fills the fields from stored
 * preferences. The same status also decides whether the form shows itself as connecting.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.composables.ServerForm
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_DISMISS
import org.jetbrains.compose.resources.getString

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun LoginScreen(component: DefaultLoginScreenComponent) {

    // Each new value from the component triggers recomposition. The screen keeps no copy of its
    // own, so typed text only appears after the component updates these values.
    val serverUrl by component.serverUrl.subscribeAsState()
    val serverPort by component.serverPort.subscribeAsState()
    val serverPassword by component.serverPassword.subscribeAsState()
    // Remembered so that the SnackbarHost in the Scaffold and the status effect below share one
    // host across recompositions.
    val snackBarHostState = remember { SnackbarHostState() }
    // Each field gets its own requester, and all three are handed to ServerForm.
    val urlBringIntoViewRequester = remember { BringIntoViewRequester() }
    val portBringIntoViewRequester = remember { BringIntoViewRequester() }
    val passwordBringIntoViewRequester = remember { BringIntoViewRequester() }
    val websocketStatus by component.websocketStateFlow.collectAsState()
    // Kept as a State rather than delegated, and read through .value. A default UserPreferences()
    // stands in until the flow first emits.
    val userPreferences = component.userPreferenceFlow.collectAsState(initial = UserPreferences())

    // Keyed on the status, so each new status cancels the running block, including a showSnackbar
    // still waiting for a result, and starts over. A cancelled snackbar therefore sends none of
    // the events below.
    LaunchedEffect(websocketStatus) {
        when (val status = websocketStatus) {
            is WebsocketStatus.Disconnected -> { /* Do nothing */
            }

            is WebsocketStatus.Failed -> {
                // An empty error text shows nothing and sends no OnDismiss.
                if (status.error.toString().isNotEmpty()) {
                    val errorMessage = errorStringMessages(status.error.toString())
                    val snackbarResult = snackBarHostState.showSnackbar(
                        message = getString(resource = errorMessage),
                        actionLabel = getString(Res.string.TEXT_DISMISS),
                        duration = SnackbarDuration.Long
                    )
                    // Tapping the action and letting the snackbar time out both send OnDismiss.
                    when (snackbarResult) {
                        SnackbarResult.ActionPerformed -> {
                            component.onEvent(event = LoginScreenEvent.OnDismiss)
                        }
                        SnackbarResult.Dismissed -> {
                            component.onEvent(event = LoginScreenEvent.OnDismiss)
                        }
                    }
                }
            }
            WebsocketStatus.Connecting -> { }
            WebsocketStatus.Connected -> {
                // Sent once for each change into Connected. Recomposing while the status stays
                // Connected does not rerun the effect.
                component.onEvent(event = LoginScreenEvent.OnSelectDeck)

            }
            is WebsocketStatus.Reconnecting -> {
                // The retry count is turned into text and mapped through errorStringMessages, the
                // same way as the failure error text.
                val snackbarResult = snackBarHostState.showSnackbar(
                    message = getString(resource = errorStringMessages(status.retriesRemaining.toString())),
                    actionLabel = getString(Res.string.TEXT_CANCEL),
                    duration = SnackbarDuration.Long
                )

                // Only tapping Cancel sends OnDisconnect. A timed-out snackbar leaves the
                // reconnect attempt running.
                when (snackbarResult) {
                    SnackbarResult.ActionPerformed -> {
                        component.onEvent(event = LoginScreenEvent.OnDisconnect)
                    }
                    SnackbarResult.Dismissed -> {
                    }
                }
            }
        }
    }

    // Reruns on each new preferences value. serverUrl is read when the block runs, so it sees the
    // current field text.
    LaunchedEffect(userPreferences.value) {
        // Stored values are applied only when rememberServer is set and the URL field is still
        // empty, so a URL already typed is kept.
        // A missing stored port falls back to "9470", and a missing URL or password falls
        // back to an empty string.
        if (userPreferences.value.rememberServer && serverUrl.isEmpty()) {
            // The updates are sent in order: URL, port, password. If rememberServer is true but
            // storedUrl is null, the URL becomes "" and stays empty. The next preferences emission
            // then applies the stored values again.
            component.onEvent(
                LoginScreenEvent.UpdateUrl(
                    userPreferences.value.storedUrl ?: ""
                )
            )
            component.onEvent(
                LoginScreenEvent.UpdatePort(
                    userPreferences.value.storedPort ?: "9470"
                )
            )
            component.onEvent(
                LoginScreenEvent.UpdatePassword(
                    userPreferences.value.storedPassword ?: ""
                )
            )
        }
    }

    // Because of imePadding together with verticalScroll, the centred form can still be scrolled
    // when the keyboard covers part of it.
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
        snackbarHost = { SnackbarHost(snackBarHostState) },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize().imePadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {

                // True only in Disconnected or Failed. ServerForm receives the opposite as
                // isConnecting.
                val isReadyToLogin = when (websocketStatus) {
                    is WebsocketStatus.Disconnected,
                    is WebsocketStatus.Failed -> true

                    else -> {
                        // Connecting, Connected and Reconnecting all fall here, so ServerForm gets
                        // isConnecting = true for them.
                        false
                    }
                }

                // Each callback wraps the new text or the click in one LoginScreenEvent and hands
                // it to component.onEvent.
                ServerForm(
                    urlBringIntoViewRequester = urlBringIntoViewRequester,
                    portBringIntoViewRequester = portBringIntoViewRequester,
                    passwordBringIntoViewRequester = passwordBringIntoViewRequester,
                    url = serverUrl,
                    port = serverPort,
                    password = serverPassword,
                    onUrlUpdate = { component.onEvent(LoginScreenEvent.UpdateUrl(url = it)) },
                    onPortUpdate = { component.onEvent(LoginScreenEvent.UpdatePort(port = it)) },
                    onPasswordUpdate = {
                        component.onEvent(
                            LoginScreenEvent.UpdatePassword(
                                password = it
                            )
                        )
                    },
                    onSettingsClick = { component.onEvent(LoginScreenEvent.ClickSettings) },
                    onFetchServers = { component.onEvent(LoginScreenEvent.ClickSavedServers) },
                    isConnecting = !isReadyToLogin,
                    onButtonClick = { component.onEvent(LoginScreenEvent.ClickLogin) }
                )
            }
        }
    )
}
