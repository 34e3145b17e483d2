package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.DeckSelectButton
import com.renvitor.android.melratia.ui.composables.KeepScreenOn
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_NO_ACTIVE_DECKS

import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeckSelectScreen(
    component: DefaultDeckSelectScreenComponent
) {
    // Until the first preferences are read, the default UserPreferences drives the keep-screen-on
    // and deck-filter choices.
    val userPreferencesState = component.userPreferencesFlow.collectAsState(
        initial = UserPreferences()
    )
    val websocketState = component.websocketStateFlow.collectAsState()
    val deckListState = component.deckListFlow.collectAsState(
        initial = emptyList()
    )
    // Null means no pending event and falls through to the else branch.
    val panelEventState = component.panelEventFlow.collectAsState(
        initial = null
    )
    val snackBarHostState = remember { SnackbarHostState() }

    // The screen stays on only while this screen is shown and the preference is set.
    if (userPreferencesState.value.keepDeviceOn){
        KeepScreenOn()
    }

    // System back only disconnects. Unlike the toolbar button, it does not also send OnBack.
    BackHandler(enabled = true, onBack = {
        component.onEvent(DeckSelectScreenEvent.OnDisconnect)
    })

    // Restarting on each new status cancels any snackbar still waiting from the previous status. A
    // status equal to the current one does not restart it.
    LaunchedEffect(key1 = websocketState.value) { // this handles showing the errors to the user
        when(val state = websocketState.value) {
            is WebsocketStatus.Failed -> {
                // Failed and Disconnected both end the session the same way.
                component.onEvent(DeckSelectScreenEvent.OnDisconnect)
            }
            is WebsocketStatus.Disconnected -> {
                component.onEvent(DeckSelectScreenEvent.OnDisconnect)
            }
            is WebsocketStatus.Reconnecting -> {
                // The retry count is passed as text to pick the message resource, which getString
                // then resolves.
                val test = errorStringMessages(state.retriesRemaining.toString())
                val errorString = getString(test)
                // Suspends until the user taps Cancel, swipes it away or the long timeout ends.
                val result = snackBarHostState.showSnackbar(
                    message = errorString,
                    actionLabel = getString(Res.string.TEXT_CANCEL),
                    duration = SnackbarDuration.Long,
                )
                when (result) {
                    SnackbarResult.ActionPerformed -> {
                        // cancel the reconnection attempt
                        component.onEvent(DeckSelectScreenEvent.OnDisconnect)
                    }
                    // Dismissing or timing out leaves the reconnection attempts running.
                    SnackbarResult.Dismissed -> {

                    }
                }
            }
            else -> {

            }
        }
    }

    // Re-runs only when the panel event changes, so an equal event emitted again is not handled
    // twice while it is still current.
    LaunchedEffect(key1 = panelEventState.value) {
        when (val event = panelEventState.value) {
            is PanelEvent.SwitchDeck -> {
                val clientId = event.clientId
                val deckId = event.deckId
                // Only an empty client id or one equal to this client's name is acted on. Events
                // for other clients are left in place and are not cleared.
                if (clientId == "" || clientId == userPreferencesState.value.clientName){
                    // Sent before loading or requesting the deck, so the event is cleared only by
                    // the client that acts on it.
                    component.onEvent(DeckSelectScreenEvent.OnClearPanelEvent)
                    // A deck id not in the list gives null here, which is treated like an uncached
                    // deck and requested.
                    val deckCached = deckListState.value.firstOrNull { it.deckId ==  deckId}?.deckCached
                    if (deckCached == true){
                        component.onEvent(DeckSelectScreenEvent.LoadDeck(deckId))
                    } else {
                        component.onEvent(DeckSelectScreenEvent.RequestDeck(deckId))
                    }
                } else {
                    // panel event is for a different client id, do not action this.
                }
            }
            else -> {

            }
        }
    }

    // The toolbar back button sends OnDisconnect before OnBack, so the session ends before
    // navigation leaves this screen.
    Scaffold(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background),
        topBar = {
            TopAppBar(
                modifier = Modifier.windowInsetsPadding(WindowInsets.displayCutout),
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = {
                        component.onEvent(DeckSelectScreenEvent.OnDisconnect)
                        component.onEvent(DeckSelectScreenEvent.OnBack)
                                         },
                        content = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                    )
                },
            )
        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize() // fill to bottom
                    .imePadding() // keyboard padding
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Checked against the full list, so this message is shown only when there are no
                // decks at all.
                if (deckListState.value.isEmpty()){
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(Res.string.TEXT_NO_ACTIVE_DECKS),
                            style = MaterialTheme.typography.headlineMedium,
                        )
                    }
                } else {

                    if (userPreferencesState.value.showDeactivatedDecks){
                        // As many columns as fit at 300dp or wider. For example, a 700dp width
                        // gives two 350dp columns.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(minSize = 300.dp)
                        ) {
                            items(
                                count = deckListState.value.size,
                                itemContent = {
                                    DeckSelectButton(
                                        text = deckListState.value[it].deckName,
                                        onClick = {
                                            if (deckListState.value[it].deckCached){
                                                // Cached decks load locally. Others are requested by
                                                // id.
                                                component.onEvent(DeckSelectScreenEvent.LoadDeck(deckListState.value[it].deckId))
                                            } else {
                                                component.onEvent(DeckSelectScreenEvent.RequestDeck(deckListState.value[it].deckId))
                                            }
                                        },
                                        enabled = true
                                    )
                                }
                            )
                        }
                    } else {
                        // only display enabled decks
                        val deckListFiltered = deckListState.value.filter { it.deckEnabled }
                        // Shows only enabled decks, indexed into the filtered list rather than the
                        // full one.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(minSize = 300.dp)
                        ) {
                            items(
                                count = deckListFiltered.size,
                                itemContent = {
                                    if (deckListFiltered[it].deckEnabled){
                                        DeckSelectButton(
                                            text = deckListFiltered[it].deckName,
                                            onClick = {
                                                if (deckListFiltered[it].deckCached){
                                                    component.onEvent(DeckSelectScreenEvent.LoadDeck(deckListFiltered[it].deckId))
                                                } else {
                                                    component.onEvent(DeckSelectScreenEvent.RequestDeck(deckListFiltered[it].deckId))
                                                }
                                            },
                                            enabled = true
                                        )
                                    }
                                }
                            )
                        }
                    }

                }
            }
        }
    )
}
