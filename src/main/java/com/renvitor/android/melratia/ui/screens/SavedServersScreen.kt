/*
 * Shows the user's saved servers, lets them open, edit, delete or add one, and reports websocket
 * reconnect attempts. Both inputs come from the component as flows collected into Compose state.
 * Every user action goes back as a SavedServerScreenEvent through component.onEvent, and the
 * screen itself changes no data. A snackbar bound to the current websocket status offers to cancel
 * a reconnect. The content area shows either an empty-state message or a lazy list of
 * SavedServerRow entries, decided on each recomposition by whether the collected list is empty.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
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
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.SavedServerRow
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.savedservers.DefaultSavedServersScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SavedServerScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_NO_SAVED_SERVERS

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * The opt-in is needed because TopAppBar is an experimental Material3 API.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterial3Api::class)
@Composable
fun SavedServersScreen(
    component: DefaultSavedServersScreenComponent
) {
    // Kept as a State object rather than delegated so the click lambdas read savedServerList.value
    // when clicked, not the list captured when the row was composed.
    val savedServerList = component.savedServerList.collectAsState(emptyList())
    // collectAsState with no initial value requires a StateFlow, whose current value seeds the
    // state. The by-delegate makes every read subscribe this composable, so a status change
    // recomposes it and re-keys the effect below.
    val websocketState by component.websocketStateFlow.collectAsState()
    // remember keeps one host across recompositions. A fresh host on each pass would not be the
    // one SnackbarHost is showing, so the running effect's snackbar would not appear.
    val snackBarHostState = remember { SnackbarHostState() }

    // Keyed on the status, so each new status cancels this effect. showSnackbar suspends until the
    // snackbar closes, so a pending snackbar is dropped and a new one shows the latest retry
    // count. Leaving Reconnecting removes it.
    LaunchedEffect(websocketState) {
        // Other statuses finish the effect at once. If a new status compares equal to the previous
        // key, Compose does not restart the effect and the snackbar already showing stays.
        if (websocketState is WebsocketStatus.Reconnecting) {
            // websocketState is a delegated property, so Kotlin cannot smart-cast it after the
            // is-check, and the message needs an explicit cast.
            when (
                snackBarHostState.showSnackbar(
                    message = getString(errorStringMessages((websocketState as WebsocketStatus.Reconnecting).retriesRemaining.toString())),
                    actionLabel = getString(Res.string.TEXT_CANCEL),
                    duration = SnackbarDuration.Long
                )
            ) {
                // The Cancel action disconnects instead of waiting for the remaining retries.
                SnackbarResult.ActionPerformed -> {
                    // The effect only sends the event. If that leads to a status change, the
                    // effect restarts through its key rather than from here.
                    component.onEvent(SavedServerScreenEvent.OnDisconnect)
                }
                // Covers timeout, swipe and the cancellation caused by a new status.
                SnackbarResult.Dismissed -> {
                    // Nothing to do when the user dismisses
                }
            }
        }
    }

    // Scaffold places the top bar, snackbar host and button, and passes innerPadding so the
    // content below is not drawn under the top bar.
    Scaffold(
        modifier = Modifier.background(MaterialTheme.colorScheme.background).fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("DeckMate Control") },
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = {
                    IconButton(
                        onClick = remember(component) { { component.onEvent(SavedServerScreenEvent.ClickBack) } }
                    ) {
                        // Its click lambda above is remembered with component as the key, so it is
                        // rebuilt only when a different component is passed.
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back button")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackBarHostState) },
        floatingActionButton = {
            FloatingActionButton(
                onClick = remember(component) { { component.onEvent(SavedServerScreenEvent.ClickEdit(null)) } }
            ) {
                // A null id is sent here, while the row's edit action sends the serverId of an
                // existing entry.
                Icon(imageVector = Icons.Default.Add, contentDescription = "Add server")
            }
        },
        floatingActionButtonPosition = FabPosition.End
    ) { innerPadding ->
        if (savedServerList.value.isEmpty()) {
            // The collected list starts as emptyList(), so this message is also what shows until
            // the flow first emits.
            Row(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // stringResource looks the text up in the generated resources during composition,
                // so it follows the current locale.
                Text(
                    text = stringResource(Res.string.TEXT_NO_SAVED_SERVERS),
                    style = MaterialTheme.typography.headlineMedium
                )
            }
        } else {
            // Scaffold's innerPadding keeps the list clear of the bars. contentPadding then adds
            // 16dp at the sides and 8dp at the top and bottom, inside the scroll area.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Rows are addressed by position, and each callback looks its entry up again by
                // index.
                items(savedServerList.value.size) { index ->
                    SavedServerRow(
                        model = savedServerList.value[index],
                        onClick = remember(component, savedServerList, index) {
                            {
                                // All three login values come from the same index of the list as
                                // it is when the click happens. The remember keys are component,
                                // the State object and index, so the lambda is rebuilt only when
                                // the position or the component changes.
                                component.onEvent(
                                    event = SavedServerScreenEvent.ClickLogin(
                                        serverUrl = savedServerList.value[index].serverUrl,
                                        serverPort = savedServerList.value[index].serverPort,
                                        serverPassword = savedServerList.value[index].serverPassword
                                    )
                                )
                            }
                        },
                        onEdit = remember(component, savedServerList, index) {
                            { component.onEvent(SavedServerScreenEvent.ClickEdit(savedServerList.value[index].serverId)) }
                        },
                        onDelete = remember(component, savedServerList, index) {
                            { component.onEvent(SavedServerScreenEvent.ClickDelete(savedServerList.value[index].serverId)) }
                        }
                    )
                }
            }
        }
    }
}
