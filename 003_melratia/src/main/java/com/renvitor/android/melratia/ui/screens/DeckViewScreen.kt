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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.ui.composables.DeckButton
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
import org.jetbrains.compose.resources.getString

@Composable
fun DeckViewScreen(
    component: DefaultDeckViewScreenComponent,
) {
    // Placeholder deck shown until the first emission arrives. Its id of "-1" and hideInEditor
    // flag mark it as not a real deck.
    val deckData by component.currentDeckData.collectAsState(SAMMIDeck(deckId = "-1", deckName = "Loading...", hideInEditor = true))
    val deckButtons by component.currentDeckButtonData.collectAsState(listOf())
    val websocketState by component.websocketStateFlow.collectAsState()
    val panelEvent by component.panelEventFlow.collectAsState(null)
    val userPreferenceState by component.userPreferencesFlow.collectAsState(UserPreferences())
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val interactionSourceId = remember { MutableStateFlow<Pointer?>(null) }
    val dragTouchPoint = remember { MutableStateFlow(Offset.Zero) }

    // Observe websocket status and show error message if there is one
    LaunchedEffect(key1 = websocketState) {

        // Copied to a local so the `is` checks can smart-cast it; a delegated property cannot be
        // smart-cast.
        val localWebsocketState = websocketState
        if (localWebsocketState is WebsocketStatus.Disconnected) {
            component.onEvent(DeckViewScreenEvent.OnDisconnect)
        } else if (localWebsocketState is WebsocketStatus.Reconnecting) {
            // The message carries the number of retries still remaining.
            val snackBarText = getString(errorStringMessages(localWebsocketState.retriesRemaining.toString()))
            val snackBarCancel = getString(Res.string.TEXT_CANCEL)

            // This suspends until the snackbar is dismissed, times out or its action is tapped. If
            // the status changes first, the effect restarts and cancelling this call removes the
            // snackbar.
            val snackbarResult = snackBarHostState.showSnackbar(
                snackBarText,
                snackBarCancel,
                duration = SnackbarDuration.Long,
            )
            // Only tapping Cancel ends the session. A timeout or a swipe-away leaves the reconnect
            // attempts running.
            if (snackbarResult == SnackbarResult.ActionPerformed) {
                component.onEvent(DeckViewScreenEvent.OnDisconnect)
            }
        } else if (localWebsocketState is WebsocketStatus.Failed) {
            component.onEvent(DeckViewScreenEvent.OnDisconnect)
        }
    }

    //Observe panel events and react to them
    LaunchedEffect(key1 = panelEvent) {
        // Local copy for smart casting. userPreferenceState is not an effect key, so the client
        // name used below is whatever it was when this event arrived.
        val localPanelEvent = panelEvent
        if (localPanelEvent is PanelEvent.SwitchDeck) {
            val clientId = localPanelEvent.clientId
            val newDeckId = localPanelEvent.deckId
            // An empty clientId addresses every client; otherwise only the client whose name
            // matches reacts. Events for other clients are not cleared here.
            if (clientId == "" || (clientId == userPreferenceState.clientName)) {
                // The event is cleared before the deck change is requested.
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                component.onEvent(DeckViewScreenEvent.LoadDeckData(newDeckId))
            }
        } else if (localPanelEvent is PanelEvent.SwitchDeckNext) {
            val clientId = localPanelEvent.clientId
            if (clientId == "" || (clientId == userPreferenceState.clientName)) {
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                component.onEvent(DeckViewScreenEvent.LoadNextDeck)
            }
        } else if (localPanelEvent is PanelEvent.SwitchDeckPrevious) {
            val clientId = localPanelEvent.clientId
            if (clientId == ""  || (clientId == userPreferenceState.clientName)) {
                component.onEvent(DeckViewScreenEvent.OnClearPanelEvent)
                component.onEvent(DeckViewScreenEvent.LoadPrevDeck)
            }
        }
    }

    //Adjust deck view
    val screenSizeInfo = getScreenSizeInfo()
    val wdp = screenSizeInfo.wDP
    val hdp = screenSizeInfo.hDP
    // This runs on every recomposition, not only when the size changes.
    Napier.v("Screen Width/Height : $wdp/$hdp")

    //Set background color to current deck color
    var deckBackgroundColor = Color.Black
    // A deck with no background color falls back to black.
    if (deckData?.backgroundColor != null) {
        deckBackgroundColor = ConvertSAMMIToColor(deckData!!.backgroundColor)
    }

    //If user preference to keep device on then prevent screen from sleeping
    if (userPreferenceState.keepDeviceOn) {
        // Screen wake applies only while this screen is in composition and the preference is on.
        KeepScreenOn()
    }

    //Main deck view and gesture handler
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(deckBackgroundColor),
        snackbarHost = { SnackbarHost(snackBarHostState) },
    ) {

        // The handler is remembered against keys that are themselves remembered, so one instance
        // lives for the whole screen. pointerInput(Unit) would not restart for a new handler
        // anyway.
        val pointerInput = remember(coroutineScope, interactionSourceId, dragTouchPoint) {
            DeckViewScreenPointerInputHandler(coroutineScope, interactionSourceId, dragTouchPoint)
        }

        // Lay all the deck objects out over a background image or just plain background color
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .background(deckBackgroundColor)
                .pointerInput(Unit, pointerInput),
        ) {
            //Deck image
            deckData?.backgroundImage?.let { bitmap ->
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
            }

            if (deckButtons.isNotEmpty()) {
                deckButtons.forEach { button ->

                    //Scale DeckButton x,y,w,h by the screen size in dp
                    val x = wdp * button.xPos.toFloat()
                    // Button geometry is stored as fractions of the screen. For example, with hdp
                    // = 800 and yPos = 0.25, the button's top sits at 200dp.
                    val y = hdp * button.yPos.toFloat()
                    // Width and height scale the same way, so wdp = 400 with width = 0.5 gives
                    // 200dp.
                    val w = wdp * button.width.toFloat()
                    val h = hdp * button.height.toFloat()

                    //Click event
                    val onButtonPress = remember(component, button) {
                        {
                            // The press is always reported first, then any deck switch follows.
                            // The button's completion time passed below is the later of its timer
                            // and release timestamps.
                            component.onEvent(DeckViewScreenEvent.ButtonPress(button.buttonId))
                            val switchDeckTo = button.switchDeck
                            // Four fixed labels select relative or history navigation. Any other
                            // non-empty value is treated as a deck id. The `!!` there holds
                            // because null and empty were excluded by this check.
                            if (switchDeckTo.isNullOrEmpty().not()) {
                                when (switchDeckTo) {
                                    "Next Deck" -> component.onEvent(DeckViewScreenEvent.LoadNextDeck)
                                    "Previous Deck" -> component.onEvent(DeckViewScreenEvent.LoadPrevDeck)
                                    "History Forward" -> component.onEvent(DeckViewScreenEvent.LoadHistNextDeck)
                                    "History Backward" -> component.onEvent(DeckViewScreenEvent.LoadHistPrevDeck)
                                    else -> component.onEvent(DeckViewScreenEvent.LoadDeckData(deckId = switchDeckTo!!))
                                }
                            }
                        }
                    }
                    //Release click event
                    val onButtonRelease = remember(component, button) {
                        { component.onEvent(DeckViewScreenEvent.ButtonRelease(button.buttonId)) }
                    }


                    //Main button composable
                    DeckButton(
                        id = button.buttonId,
                        border = button.border,
                        textLabel = button.textLabel,
                        backgroundColor = button.backgroundColor.toDouble(),
                        isTransparent = button.isTransparent,
                        showGradient = userPreferenceState.useButtonGradients,
                        cornerSize = userPreferenceState.buttonCornerSize,

                        onButtonPress,
                        onButtonRelease,
                        completionTimestamp = maxOf(
                            button.timerCompletionTimestamp,
                            button.releaseCompletionTimestamp,
                        ),
                        allowOverlap = button.overlapEnabled,
                        recordZone = button.allowQueue,
                        applyTextShadow = userPreferenceState.useTextShadows,
                        imageUrl = button.bgImage,
                        imageStretch = button.imageStretch,
                        interactionSourceId = interactionSourceId,
                        pressType = button.pressType,
                        dragTouchPoint = dragTouchPoint,
                        height = h,
                        width = w,
                        posx = x,
                        posy = y,
                        fontColor = button.fontColor?.toDouble(),
                        fontShadow = button.fontShadow,
                        borderColor = button.borderColor?.toDouble(),
                    )
                }
            }
        }
    }
}
