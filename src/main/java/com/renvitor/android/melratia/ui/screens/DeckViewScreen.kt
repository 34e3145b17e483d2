/*
 * Shows one deck full-screen by collecting the component's deck, button, websocket, panel-event
 * and preference flows, and sends user actions back through component.onEvent as
 * DeckViewScreenEvent values. One LaunchedEffect reacts to websocket status by disconnecting or by
 * showing a reconnect snackbar. A second LaunchedEffect turns panel events into deck switches or
 * into one of three remembered modal states, then clears the event. A modal's submit sends the
 * answer tagged with its requestId and closes the modal. A pointer handler on the deck Box writes
 * into two shared flows that each DeckButton receives.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale

import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.DeckButton
import com.renvitor.android.melratia.ui.composables.WaitForChoiceForm
import com.renvitor.android.melratia.ui.composables.WaitForInputForm
import com.renvitor.android.melratia.ui.composables.WaitForMultiChoiceForm
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.composables.getScreenSizeInfo
import com.renvitor.android.melratia.ui.composables.KeepScreenOn
import com.renvitor.android.melratia.ui.navcomponents.deckview.DefaultDeckViewScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckViewScreenEvent
import com.renvitor.android.melratia.utilities.ConvertSAMMIToColor

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_CANCEL

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.getString

@Composable
fun DeckViewScreen(component: DefaultDeckViewScreenComponent) {
    // Until the deck flow emits, a placeholder deck with id "-1" and the title "Loading..." is
    // shown.
    val currentDeckData by component.currentDeckData.collectAsState(SAMMIDeck("-1", "Loading...", true))
    val currentDeckButtonData by component.currentDeckButtonData.collectAsState(listOf())
    // No initial value is passed, so this flow must be a StateFlow, which always has a current
    // value.
    val websocketState by component.websocketStateFlow.collectAsState()
    // The null start value means the panel-event effect first runs its empty else branch.
    val panelEvent by component.panelEventFlow.collectAsState(null)
    val userPref by component.userPreferencesFlow.collectAsState(UserPreferences())
    val coroutineScope = rememberCoroutineScope()

    // Remembered so the reconnect effect and the Scaffold's SnackbarHost use the same host across
    // recompositions.
    val snackBarHostState = remember { SnackbarHostState() }

    // Keyed on the status, so a new status cancels the running block, including a reconnect
    // snackbar still waiting in showSnackbar.
    LaunchedEffect(websocketState) {
        when (val ev = websocketState) {
            is WebsocketStatus.Disconnected -> {
                component.onEvent(DeckViewScreenEvent.OnDisconnect)
            }
            is WebsocketStatus.Reconnecting -> {
                // The retry count is passed as text, so for 3 retries left errorStringMessages
                // receives "3" and getString resolves the resource it returns.
                val reconnectMessage = getString(errorStringMessages(ev.retriesRemaining.toString()))
                val cancelText = getString(Res.string.TEXT_CANCEL)

                // showSnackbar suspends until the user taps the action or the Long duration runs
                // out, and only then does the when below run.
                val reconnectSnackbarResult = snackBarHostState.showSnackbar(
                    reconnectMessage,
                    actionLabel = cancelText,
                    duration = SnackbarDuration.Long,
                )
                // Only tapping Cancel sends a disconnect; a dismissal sends nothing from here.
                when (reconnectSnackbarResult) {
                    SnackbarResult.ActionPerformed -> {
                        component.onEvent(DeckViewScreenEvent.OnDisconnect)
                    }
                    SnackbarResult.Dismissed -> {
                    }
                }
            }
            is WebsocketStatus.Failed -> {
                // Failed is handled the same way as Disconnected.
                component.onEvent(DeckViewScreenEvent.OnDisconnect)
            }
            else -> {}
        }
    }

    // Compose takes Escape as back on desktop, so the View menu's Escape shortcut lands here.
    @OptIn(ExperimentalComposeUiApi::class) BackHandler { component.onEvent(DeckViewScreenEvent.OnBack) }

    // Each modal kind has its own slot, so a later event of the same kind replaces an unanswered
    // earlier one, while events of different kinds can be open together.
    var currentWaitForInput by remember { mutableStateOf<PanelEvent.WaitForInput?>(null) }
    var currentWaitForChoice by remember { mutableStateOf<PanelEvent.WaitForChoice?>(null) }
    var currentWaitForMultiChoice by remember { mutableStateOf<PanelEvent.WaitForMultiChoice?>(null) }

    // Shared by every DeckButton; the Box's pointer handler sets it to null whenever the first
    // pointer is not pressed.
    val activeInteractionSourceId = remember { MutableStateFlow<Long?>(null) }
    // Latest pressed position of the first pointer in the Box, starting at Offset.Zero, passed to
    // each button as dragTouchPoint.
    val dragPosition = remember { MutableStateFlow(Offset.Zero) }
    // Keyed on the event itself, so the block runs once for each new panel event value.
    LaunchedEffect(panelEvent) {
        when (val pe = panelEvent) {
            is PanelEvent.SwitchDeck -> {
                val eventClientId = pe.clientId
                val eventDeckId = pe.deckId
                // An empty clientId targets every client; otherwise only the client whose
                // clientName matches acts. With clientName "A", an event for "B" is ignored and
                // also left uncleared. The clear is sent before the load request.
                if (eventClientId == "" || eventClientId == userPref.clientName) {
                    // Clear the panel event and load the requested deck id
                    component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                    component.onEvent(DeckViewScreenEvent.LoadDeckData(eventDeckId))
                }
            }

            is PanelEvent.SwitchDeckNext -> {
                // Uses the same client filter as SwitchDeck, but moves to the next deck instead of
                // a named one.
                val eventClientId = pe.clientId
                if (eventClientId == "" || eventClientId == userPref.clientName) {
                    // Clear the panel event and load the next deck
                    component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                    component.onEvent(DeckViewScreenEvent.LoadNextDeck)
                }
            }

            is PanelEvent.SwitchDeckPrevious -> {
                // Uses the same client filter, but moves to the previous deck.
                val eventClientId = pe.clientId
                if (eventClientId == "" || eventClientId == userPref.clientName) {
                    // Clear the panel event and load the previous deck
                    component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                    component.onEvent(DeckViewScreenEvent.LoadPrevDeck)
                }
            }

            is PanelEvent.WaitForInput -> {
                // The request is copied into local state before the event is cleared, so the form
                // stays open after the panel event is gone.
                currentWaitForInput = pe
                Napier.d(tag = "DMC_DEBUG") { "DeckViewScreen received WaitForInput requestId=${currentWaitForInput?.requestId}" }
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
            }

            is PanelEvent.WaitForChoice -> {
                currentWaitForChoice = pe
                // The Choice request is handled the same way as WaitForInput, but in its own slot.
                Napier.d(tag = "DMC_DEBUG") { "DeckViewScreen received WaitForChoice requestId=${currentWaitForChoice?.requestId}" }
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
            }

            is PanelEvent.WaitForMultiChoice -> {
                // The MultiChoice request is handled the same way, but in its own slot.
                currentWaitForMultiChoice = pe
                Napier.d(tag = "DMC_DEBUG") { "DeckViewScreen received WaitForMultiChoice requestId=${currentWaitForMultiChoice?.requestId}" }
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
            }
            else -> {}
        }
    }

    // Width and height in dp; the button geometry below is stored as fractions of these.
    val dpSize = getScreenSizeInfo()
    val w = dpSize.wDP
    val h = dpSize.hDP
    Napier.v("Screen Width/Height : ${w}/${h}")
    // A null deck or color falls back to black; otherwise the numeric SAMMI color is converted as
    // a Double.
    val deckBackgroundColor =
        if (currentDeckData?.backgroundColor != null)
            ConvertSAMMIToColor(currentDeckData!!.backgroundColor.toDouble())
        else
            Color.Black

    // Handle keep screen on feature
    if (userPref.keepDeviceOn) {
        // Composed only while the preference is on, so turning it off removes KeepScreenOn from
        // composition.
        KeepScreenOn()
    }

    // Render respective modals if present.
    currentWaitForMultiChoice?.let { pe ->
        val message = pe.message ?: "Pick an option"
        // If no message is given, "Pick an option" is shown and the default input is empty.
        // Dismissing only clears the slot and sends no answer; submitting sends the requestId with
        // the input before clearing.
        val choices = pe.choices
        val default = pe.defaultInput ?: ""
        val timeoutAt = pe.timeoutAtMillis
        WaitForMultiChoiceForm(
            message = message,
            choices = choices,
            defaultInput = default,
            timeoutAtMillis = timeoutAt,
            onDismiss = { currentWaitForMultiChoice = null },
            onSubmit = { input ->
                component.onEvent(DeckViewScreenEvent.WaitForMultiChoice(requestId = pe.requestId, input = input))
                currentWaitForMultiChoice = null
            }
        )
    }

    // Without a message, "Do you want to continue?" is shown; dismiss and submit behave like the
    // MultiChoice form.
    currentWaitForChoice?.let { pe ->
        val message = pe.message ?: "Do you want to continue?"
        val timeoutAt = pe.timeoutAtMillis
        WaitForChoiceForm(
            message = message,
            timeoutAtMillis = timeoutAt,
            onDismiss = { currentWaitForChoice = null },
            onSubmit = { input ->
                component.onEvent(DeckViewScreenEvent.WaitForChoice(requestId = pe.requestId, input = input))
                currentWaitForChoice = null
            }
        )
    }

    // Without a message, "Please enter something" is shown, with an empty default; dismiss and
    // submit behave the same way.
    currentWaitForInput?.let { pe ->
        val message = pe.message ?: "Please enter something"
        val default = pe.defaultInput ?: ""
        val timeoutAt = pe.timeoutAtMillis
        WaitForInputForm(
            message = message,
            defaultInput = default,
            timeoutAtMillis = timeoutAt,
            onDismiss = { currentWaitForInput = null },
            onSubmit = { input ->
                component.onEvent(DeckViewScreenEvent.WaitForInput(requestId = pe.requestId, input = input))
                currentWaitForInput = null
            }
        )
    }

    // Main UI code (the deck)
    Scaffold(
        modifier = Modifier.fillMaxSize()
            .background(deckBackgroundColor),
        snackbarHost = { SnackbarHost(snackBarHostState) },
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(deckBackgroundColor)
                .pointerInput(Unit) {
                    // Shares the touch point with the buttons and clears the interaction on release
                    awaitPointerEventScope {
                        // AwaitPointerEventScope restricts suspension, so the flow emits are
                        // launched on the remembered composition scope instead of being called
                        // inline.
                        while (true) {
                            val event = awaitPointerEvent()
                            // Only the first pointer change counts, so a second finger does not
                            // move dragPosition; an event with no changes is skipped.
                            val change = event.changes.firstOrNull() ?: continue
                            coroutineScope.launch {
                                // While the pointer is pressed, its position is published; any
                                // unpressed change, such as a release, clears the active
                                // interaction source.
                                if (change.pressed) {
                                    dragPosition.emit(change.position)
                                } else {
                                    activeInteractionSourceId.emit(null)
                                }
                            }
                        }
                    }
                }
        ) {
            // Drawn first inside the Box, so the buttons composed after it appear on top;
            // FillBounds stretches the image to the screen without keeping its aspect ratio.
            currentDeckData?.let {
                it.backgroundImage?.apply {
                    Image(
                        bitmap = this,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds,
                    )
                }
            }

            // Fractions become dp. With w = 400dp, a width of 0.25 gives 100dp and an xPos of 0.5
            // gives a 200dp offset. The timer uses the later of the two timestamps, so 1000 and
            // 1500 give 1500.
            currentDeckButtonData.forEach { deckBtn ->
                DeckButton(
                    buttonId = deckBtn.buttonId,
                    border = deckBtn.border,
                    labelText = deckBtn.textLabel,
                    buttonColor = deckBtn.backgroundColor.toDouble(),
                    isTransparent = deckBtn.isTransparent,
                    useGradient = userPref.useButtonGradients,
                    cornerSize = userPref.buttonCornerSize,
                    onClick = {
                        component.onEvent(DeckViewScreenEvent.ButtonPress(buttonId = deckBtn.buttonId))
                        deckBtn.switchDeck.let { deckId ->
                            if (!deckId.isNullOrEmpty()) {
                                // ButtonPress is always sent first. These four labels become
                                // relative or history moves, and any other non-empty value is used
                                // as a deck id; null or empty switches nothing.
                                when (deckId) {
                                    "Next Deck" -> component.onEvent(DeckViewScreenEvent.LoadNextDeck)
                                    "History Backward" -> component.onEvent(DeckViewScreenEvent.LoadHistPrevDeck)
                                    "Previous Deck" -> component.onEvent(DeckViewScreenEvent.LoadPrevDeck)
                                    "History Forward" -> component.onEvent(DeckViewScreenEvent.LoadHistNextDeck)
                                    else -> component.onEvent(DeckViewScreenEvent.LoadDeckData(deckId = deckId))
                                }
                            }
                        }
                    },
                    onRelease = {
                        component.onEvent(DeckViewScreenEvent.ButtonRelease(buttonId = deckBtn.buttonId))
                    },
                    timerCompletionTimestamp = maxOf(deckBtn.timerCompletionTimestamp, deckBtn.releaseCompletionTimestamp),
                    overlapEnabled = deckBtn.overlapEnabled,
                    allowQueue = deckBtn.allowQueue,
                    textShadows = userPref.useTextShadows,
                    backgroundImage = deckBtn.bgImage,
                    imageStretch = deckBtn.imageStretch,
                    deckInteractionSourceId = activeInteractionSourceId,
                    pressType = deckBtn.pressType,
                    dragTouchPoint = dragPosition,
                    height = h * deckBtn.height.toFloat(),
                    width = w * deckBtn.width.toFloat(),
                    xOffset = w * deckBtn.xPos.toFloat(),
                    yOffset = h * deckBtn.yPos.toFloat(),
                    fontColor = deckBtn.fontColor?.toDouble(),
                    fontShadow = deckBtn.fontShadow,
                    borderColor = deckBtn.borderColor?.toDouble(),
                )
            }
        }
    }
}
