/*
 * Shows the list of decks for the connected session and turns backend panel events into deck loads
 * or prompt dialogs. It collects four flows from the component (preferences, websocket status,
 * deck list and the latest panel event), and two keyed effects react to the websocket status and
 * to panel events. A switch-deck event leads to a LoadDeck or RequestDeck event. A prompt event is
 * copied into local dialog state and then cleared in the component. Every user action goes back
 * through component.onEvent as a DeckSelectScreenEvent, so this screen never changes connection or
 * deck data directly.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.WaitForChoiceForm
import com.renvitor.android.melratia.ui.composables.WaitForInputForm
import com.renvitor.android.melratia.ui.composables.WaitForMultiChoiceForm
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.composables.KeepScreenOn
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL
import melratia.composeapp.generated.resources.TEXT_NO_ACTIVE_DECKS
import io.github.aakira.napier.Napier
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless apart from remembered dialog and snackbar state. Everything it shows comes from the
 * component's flows, and every action it takes is reported back through component.onEvent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeckSelectScreen(component: DefaultDeckSelectScreenComponent) {



    // UserPreferences() is used until the first emission, so keepDeviceOn, clientName and
    // showDeactivatedDecks start from its defaults.
    val userPreferences by component.userPreferencesFlow.collectAsState(UserPreferences())

    // Collected without an initial value, so this flow must already carry a current value.
    val websocketState by component.websocketStateFlow.collectAsState()

    val deckList by component.deckListFlow.collectAsState(listOf())

    // Starts as null, which falls into the no-op branch of the panel event effect below.
    val panelEvent by component.panelEventFlow.collectAsState(null)

    // Remembered across recompositions so the reconnect effect and the Scaffold share the same
    // snackbar host.
    val snackBarHostState = remember { SnackbarHostState() }

    // Local UI state for WaitForInput event
    var waitForInputState by remember { mutableStateOf<PanelEvent.WaitForInput?>(null) }
    // Local UI state for WaitForChoice event
    var waitForChoiceState by remember { mutableStateOf<PanelEvent.WaitForChoice?>(null) }
    // Local UI state for WaitForMultiChoice event
    var waitForMultiChoiceState by remember { mutableStateOf<PanelEvent.WaitForMultiChoice?>(null) }

    // Keep screen on if user preferences say so
    if (userPreferences.keepDeviceOn) {
        // Applies only while the preference is true; when it turns false, KeepScreenOn leaves the
        // composition.
        KeepScreenOn()
    }


    // Call onDisconnect if backhandler is invoked.
    BackHandler(enabled = true) {
        // Leaving this screen by Back always disconnects rather than just popping the screen.
        component.onEvent(DeckSelectScreenEvent.OnDisconnect)
    }

    // Show a SnackBar while the connection is reconnecting; cancelling it disconnects.
    // If the Websocket connection is closed or failed, disconnect.
    LaunchedEffect(websocketState) {
        // The effect restarts on each new status and cancels the previous run. A Reconnecting
        // snackbar still waiting in showSnackbar is therefore dropped once the status moves on,
        // for example after a successful reconnect.
        when (websocketState) {
            is WebsocketStatus.Failed -> {
                // Failed and Disconnected are handled the same way: both send OnDisconnect.
                component.onEvent(DeckSelectScreenEvent.OnDisconnect)
            }
            is WebsocketStatus.Disconnected -> {
                component.onEvent(DeckSelectScreenEvent.OnDisconnect)
            }
            is WebsocketStatus.Reconnecting -> {
                // The retry count is passed as a string to errorStringMessages, and the resource
                // it returns is resolved to the final message text.
                val message = getString(
                    errorStringMessages((websocketState as WebsocketStatus.Reconnecting).retriesRemaining.toString())
                )
                val actionLabel = getString(Res.string.TEXT_CANCEL)

                // This call suspends until the user taps Cancel or the Long duration runs out.
                // Only a tap on the action disconnects; a timeout leaves reconnection running.
                when (snackBarHostState.showSnackbar(
                    message = message,
                    actionLabel = actionLabel,
                    withDismissAction = false,
                    duration = SnackbarDuration.Long
                )) {
                    SnackbarResult.ActionPerformed -> {
                        component.onEvent(DeckSelectScreenEvent.OnDisconnect)
                    }
                    // Reached when the snackbar times out. Reconnection goes on without the
                    // snackbar.
                    SnackbarResult.Dismissed -> { /* not used */ }
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    // Handle events from backend
    LaunchedEffect(panelEvent) {
        // Keyed on the event, so each new value of panelEvent starts one pass through this when
        // block.
        when (panelEvent) {
            is PanelEvent.SwitchDeck -> {
                // Casting is needed because panelEvent is a delegated property, so the smart cast
                // from the when branch does not apply.
                val event = panelEvent as PanelEvent.SwitchDeck
                val clientId = event.clientId
                // For example, clientId "" with clientName "Tablet" matches, and clientId "Tablet"
                // matches too. clientId "Phone" is ignored, and that event is not cleared.
                val deckId = event.deckId

                // 1) An empty string is broadcast to all.
                // 2) If provided, then also check the clientId to make sure it matches the current client.
                if(clientId == "" || (clientId == userPreferences.clientName)) {
                    // Clear the panel event state.
                    component.onEvent(DeckSelectScreenEvent.OnClearPanelEvent)

                    // Check if we have a cached deck version
                    val deckInfo = deckList.firstOrNull { it.deckId == deckId }
                    // deckInfo is null when no entry in the current deck list has this deckId. In
                    // that case deckCached is null as well.
                    val deckCached = deckInfo?.deckCached

                    // Comparing with true treats null and false alike. A deck that is missing or
                    // not cached leads to RequestDeck, and only a listed, cached deck is loaded
                    // directly.
                    if (deckCached == true) {
                        component.onEvent(DeckSelectScreenEvent.LoadDeck(deckId))
                    } else {
                        // Otherwise, request the deck data.
                        component.onEvent(DeckSelectScreenEvent.RequestDeck(deckId))
                    }
                }
            }
            is PanelEvent.WaitForInput -> {
                // The event is kept in local state before the shared panel event is cleared, so
                // the dialog outlives the clearing.
                waitForInputState = panelEvent as PanelEvent.WaitForInput
                Napier.d(tag = "DMC_DEBUG") { "DeckSelectScreen received WaitForInput requestId=${waitForInputState?.requestId}" }
                component.onEvent(DeckSelectScreenEvent.OnClearPanelEvent)
            }
            is PanelEvent.WaitForChoice -> {
                // Same pattern as WaitForInput: copy into local state, log the requestId, then
                // clear the shared event.
                waitForChoiceState = panelEvent as PanelEvent.WaitForChoice
                Napier.d(tag = "DMC_DEBUG") { "DeckSelectScreen received WaitForChoice requestId=${waitForChoiceState?.requestId}" }
                component.onEvent(DeckSelectScreenEvent.OnClearPanelEvent)

            }
            is PanelEvent.WaitForMultiChoice -> {
                // Each prompt type has its own slot. A new prompt of the same type replaces the
                // pending one without answering it.
                waitForMultiChoiceState = panelEvent as PanelEvent.WaitForMultiChoice
                Napier.d(tag = "DMC_DEBUG") { "DeckSelectScreen received WaitForMultiChoice requestId=${waitForMultiChoiceState?.requestId}" }
                component.onEvent(DeckSelectScreenEvent.OnClearPanelEvent)
            }
            else -> { /* Do nothing for other events */ }
        }
    }

    // Render the WaitForMultiChoiceForm dialog if we have a pending WaitForMultiChoice
    waitForMultiChoiceState?.let { wf ->
        val message = wf.message ?: "Pick an option"
        // Choices are passed through as given. Only message and defaultInput get fallbacks.
        val choices = wf.choices
        val defaultInput = wf.defaultInput ?: ""
        // The timeout value is passed unchanged to the form, which decides what to do when it is
        // reached.
        val timeoutEpochMillis = wf.timeoutAtMillis
        WaitForMultiChoiceForm(
            message = message,
            choices = choices,
            defaultInput = defaultInput,
            timeoutAtMillis = timeoutEpochMillis,
            onDismiss = {
                // Close UI without submitting
                waitForMultiChoiceState = null
            },
            onSubmit = { text ->
                component.onEvent(DeckSelectScreenEvent.WaitForMultiChoice(wf.requestId, text))
                waitForMultiChoiceState = null
            }
        )
    }

    // Render the WaitForChoiceForm dialog if we have a pending WaitForChoice
    waitForChoiceState?.let { wf ->
        val message = wf.message ?: "Do you want to continue?"
        // This form takes no default input. The submitted decision goes back with the original
        // requestId.
        val timeoutEpochMillis = wf.timeoutAtMillis
        WaitForChoiceForm(
            message = message,
            timeoutAtMillis = timeoutEpochMillis,
            onDismiss = {
                // Close UI without submitting
                waitForChoiceState = null
            },
            onSubmit = { decision ->
                component.onEvent(DeckSelectScreenEvent.WaitForChoice(wf.requestId, decision))
                waitForChoiceState = null
            }
        )
    }

    // Render the WaitForInputForm dialog if we have a pending WaitForInput
    waitForInputState?.let { wf ->
        val message = wf.message ?: "Please enter something"
        // A missing default becomes an empty string, so the form always gets a non-null starting
        // text.
        val defaultInput = wf.defaultInput ?: ""
        val timeoutEpochMillis = wf.timeoutAtMillis
        WaitForInputForm(
            message = message,
            defaultInput = defaultInput,
            timeoutAtMillis = timeoutEpochMillis,
            onDismiss = {
                // Close UI without submitting
                waitForInputState = null
            },
            onSubmit = { text ->
                component.onEvent(DeckSelectScreenEvent.WaitForInput(wf.requestId, text))
                waitForInputState = null
            }
        )
    }

    // The three prompt forms are composed before the Scaffold. Any of them, and several at once,
    // can appear over the deck grid.
    Scaffold(
        modifier = Modifier
            .background(color = MaterialTheme.colorScheme.background),

        topBar = {
            TopAppBar(
                title = {
                    Text("Deckmate Control")
                },
                // Insets in landscape mode
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.displayCutout),
                navigationIcon = {
                    DeckSelectScreenNavigationIcon(component)
                },
                )

        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        }

    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tests the unfiltered list. When decks exist but all are disabled and hidden, the
            // screen shows an empty grid rather than this message.
            if (deckList.isEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text is centred on both axes because the Row fills the whole content
                    // area.
                    Text(
                        text = stringResource(Res.string.TEXT_NO_ACTIVE_DECKS),
                        style = MaterialTheme.typography.headlineMedium
                    )
                }
            } else {
                // The preference decides whether disabled decks are listed. Both branches use the
                // same adaptive grid, with columns at least 300dp wide.
                if(userPreferences.showDeactivatedDecks) {
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 300.dp)
                    ) {
                        // Items are addressed by index, and each item gets the full list plus its
                        // own position.
                        items(deckList.size) { index ->
                            DeckSelectScreenItem(
                                deckList = deckList,
                                component = component,
                                index = index
                            )
                        }
                    }
                } else {
                    // Rebuilt on every recomposition. Indices passed to DeckSelectScreenItem refer
                    // to this filtered list, not to deckList.
                    val deckListFiltered = deckList.filter { it.deckEnabled }
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 300.dp)
                    ) {
                        // For example, with five decks of which two are disabled, this yields
                        // three items with indices 0 to 2 into deckListFiltered.
                        items(deckListFiltered.size) { index ->
                            DeckSelectScreenItem(
                                deckList = deckListFiltered,
                                component = component,
                                index = index
                            )
                        }
                    }
                }
            }
        }


    }
}
