package com.renvitor.android.melratia.ui.composables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun DeckButton(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    onRelease: () -> Unit,
    pressType: Int,
    dragTouchPoint: MutableStateFlow<Offset>,
    deckInteractionSourceId: MutableStateFlow<Long>,
    lastDragInteractionId: MutableState<Long>,
    offset: Offset,
    layoutSize: IntSize,
    overlapEnabled: Boolean,
    labelText: String?,
    buttonFontColor: Color,
    buttonBackgroundColor: Color,
    backgroundImage: ImageBitmap?,
    imageStretch: Boolean,
    border: Int,
    isTransparent: Boolean,
    useGradient: Boolean,
    gradient: Brush,
    timerCompletionTimestamp: Long,
    buttonId: String,
) {
    val density = LocalDensity.current
    val xMin = offset.x
    // The hit box reaches past the laid-out size by 2 * (2 * border + 1) dp on the right and
    // bottom edges only. For example, border 2 adds 10dp to both width and height, while xMin and
    // yMin stay at the offset.
    val xMax = offset.x + layoutSize.width + with(density) { 2 * ((2 * border) + 1).dp.toPx() }
    val yMin = offset.y
    val yMax = offset.y + layoutSize.height + with(density) { 2 * ((2 * border) + 1).dp.toPx() }

    // This is the baseline style that every reset goes back to, so repeated shrinking always
    // starts again from this size.
    var textStyle = MaterialTheme.typography.bodyMedium // Keep original default for initial state
    var resizedTextStyle by remember { mutableStateOf(textStyle) }
    val width = with(density) { layoutSize.width.toDp() }
    val height = with(density) { layoutSize.height.toDp() }
    // This flag is written only by the drag collector below. It makes a Touch-type button fire
    // once per entry and release once on leaving.
    var clickedThisDrag = false
    var readyToDraw by remember { mutableStateOf(true) }

    // Reset the text size whenever the text content or the desired base style properties for the button change.
    // These should be the values that deterministically define the starting point for resizing.
    // The resized style is not a key, or each shrink would reset it and start over.
    LaunchedEffect(labelText, height,width, border) {
        resizedTextStyle = textStyle // Re-assign the original default style
        readyToDraw = true // Also reset ready to draw state
    }

    // The collectors below run on after recomposition, so they call the latest callbacks.
    val latestOnClick by rememberUpdatedState(onClick)
    val latestOnRelease by rememberUpdatedState(onRelease)
    // Remember the state for countdown
    var countdownInProgress by remember { mutableStateOf(false) }
    var linearProgress by remember { mutableFloatStateOf(1f) }
    // The Button's own onClick is a no-op. Presses reach onClick and onRelease through the
    // interactionSource collector further down.
    Button(
        onClick = {},
        modifier = modifier,
        interactionSource = interactionSource
    ) {
        // Determine the modifier for the background
        val finalBackgroundModifier =
            if (border == 0 || isTransparent) { // Check this first
                // With no border or a transparent button, no background colour or gradient is
                // applied here.
                Modifier.fillMaxSize()
            } else if (!useGradient) {           // Then check for solid background
                Modifier.fillMaxSize().background(buttonBackgroundColor)
            } else {                             // Finally, gradient background
                Modifier.fillMaxSize().background(gradient)
            }

        Box(
            modifier = finalBackgroundModifier, // Applied the conditional background/size modifier
            contentAlignment = Alignment.Center
        ) {

            // Draw the background Image if it exists
            backgroundImage?.let { imageBitmap ->
                Image(
                    bitmap = imageBitmap,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(), // Fill the button area
                    contentScale = if (imageStretch) ContentScale.FillBounds else ContentScale.Crop
                )
            }

            // An empty label is treated the same as a null one, so no Text is composed.
            labelText?.takeIf { it.isNotEmpty() }?.let { text ->

                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight()
                        .padding(
                            when (border) {
                                // Padding grows with the border width. Any other value, including
                                // 0, gets 3dp.
                                1 -> 2.dp
                                2 -> 3.dp
                                3 -> 12.dp
                                4 -> 16.dp
                                5 -> 24.dp
                                6 -> 32.dp
                                7 -> 36.dp
                                8 -> 40.dp
                                else -> 3.dp
                            }
                        )
                        .drawWithContent {
                            // Hide the text until it fits without overflow
                            if (readyToDraw) drawContent()
                        },
                    color = buttonFontColor,
                    fontWeight = FontWeight.Bold,
                  textAlign = TextAlign.Center,  // Horizontal centering
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    onTextLayout = { textLayoutResult ->  // Always use the current resizedTextStyle value
                        if (textLayoutResult.hasVisualOverflow) {
                            // The text stays hidden while it still overflows. Each overflowing
                            // layout scales size and line height by 0.8, for example 14sp, then
                            // 11.2sp, then 8.96sp, until it fits.
                            readyToDraw = false
                            // Shrink the text by 20% and lay it out again
                            resizedTextStyle = resizedTextStyle.copy(
                                fontSize = resizedTextStyle.fontSize * 0.8,
                                lineHeight = resizedTextStyle.lineHeight * 0.8
                            )
                        } else {
                            readyToDraw = true
                        }
                    },
                    style = resizedTextStyle
                )


            }
            if (countdownInProgress) {
                if (overlapEnabled) {
                    LinearProgressIndicator(
                        progress = { linearProgress },
                        modifier = Modifier.fillMaxWidth()
                            .height((( height - 20.dp ) /10))
                            .align(Alignment.BottomCenter)
                            .padding(
                                start = width/10,
                                end = width/10,
                                bottom = 10.dp  // 10dp margin
                            ),
                        color = Color.White,
                        trackColor = Color.DarkGray,
                        strokeCap = StrokeCap.Round,
                        gapSize = -( (height - 20.dp )/15) - 10.dp
                    )
                } else {
                    CircularProgressIndicator(
                        progress = { linearProgress },
                        modifier = Modifier
                            .size( minOf(width,height) - 20.dp, minOf(width,height) - 20.dp)
                            .align(Alignment.Center),
                        color = Color.White,
                        strokeWidth = (height - 20.dp ) /15,
                        trackColor = Color.DarkGray,
                        strokeCap = StrokeCap.Round,
                        gapSize = -( (height - 20.dp )/15) - 10.dp
                    )
                }
            }

        }
        // Pad Button Interactions
        // Any click pattern sends a notification when pressed
        LaunchedEffect(interactionSource) {
            // A cancelled press (slid off or scrolled away) releases like a Release does. Any other
            // interaction type calls neither callback.
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> {
                        latestOnClick()
                    }
                    is PressInteraction.Release, is PressInteraction.Cancel -> {
                        latestOnRelease()
                    }
                }
            }
        }
        // Drag Touch Interactions
        if (pressType != 0) {
            // Drag tracking runs only for pressType 1 (Touch) or 2 (Drag).
            // It restarts when the button's bounds change, so hit tests use the current rectangle.
            LaunchedEffect(dragTouchPoint, xMin, xMax, yMin, yMax) {
                dragTouchPoint.collect {
                    dragPoint ->
                    if ((dragPoint.x in (xMin .. xMax)) &&
                        (dragPoint.y in (yMin .. yMax))) {
                        // TODO : 'Off' state for 'Touch' type buttons should be 'mouseLeave' event :- maybe better !clicked, similar to 'Drag' type
                        if ( (pressType == 1) && !clickedThisDrag ) { // Touch - 1
                            clickedThisDrag = true
                            latestOnClick()
                        } else if (pressType == 2){ // Drag - 2
                            // lastDragInteractionId is shared state passed in from outside. A
                            // given deckInteractionSourceId fires onClick at most once across
                            // every button holding the same state, and only when that id is
                            // greater than the last recorded one.
                            if(lastDragInteractionId.value < deckInteractionSourceId.value) {
                                lastDragInteractionId.value = deckInteractionSourceId.value
                                latestOnClick()
                            }
                        }
                    } else { // touch or drag point is outside of this button - 'UP' state used for both 'Touch' & 'Drag'
                        // Only Touch-type buttons set clickedThisDrag, so a Drag-type button never
                        // calls onRelease from here.
                        if (clickedThisDrag) {
                            clickedThisDrag = false
                            latestOnRelease()
                        }
                    }
                }
            }
        }      // update onClick state if point in the Box
        // A new timestamp cancels any running countdown and starts a fresh one from full.
        LaunchedEffect(timerCompletionTimestamp) {
            // This is the number of milliseconds left. A timestamp already in the past clamps to
            // 0, so the animation finishes at once.
            val durationMillis = (timerCompletionTimestamp - System.currentTimeMillis()).coerceAtLeast(0L)
            countdownInProgress = true
            animate(
                initialValue = 1f,
                targetValue = 0.0f,
                animationSpec = tween(durationMillis.toInt(), easing = LinearEasing)
            ) { value, _ ->
                linearProgress = value
            }
            // Progress goes back to full after a completed run so that the next countdown starts
            // from a full bar.
            countdownInProgress = false
            linearProgress = 1f

        }  // end of countdown timer
    }

}  // end of DeckButton()
