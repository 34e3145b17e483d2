/*
 * Draws one deck button's face inside a row: a fill picked from the border, transparency and
 * gradient settings, an optional background bitmap, a label that shrinks until it fits, and a
 * countdown indicator. It also starts coroutines: a tap job on the interaction source, a drag job
 * when pressType is nonzero, and a countdown job keyed on the completion timestamp. The countdown
 * job is handed countdownInProgress and linearProgress, the same state objects the indicator
 * reads, so the caller owns that state and it outlives recomposition.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Ref

/**
 * The xMin to yMax bounds and the drag ids are only passed on to the drag job; clickedThisDrag is
 * copied into a fresh BooleanRef each time that job starts, so the job's writes never reach the
 * caller.
 */
@Composable
internal fun RowScope.deckButtonContent(
    border: Int,
    isTransparent: Boolean,
    useGradient: Boolean,
    buttonBackgroundColor: Color,
    gradient: Brush,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    onRelease: () -> Unit,
    pressType: Int,
    dragTouchPoint: MutableStateFlow<Offset>,
    timerCompletionTimestamp: Long,
    backgroundImage: ImageBitmap?,
    imageStretch: Boolean,
    labelText: String?,
    readyToDraw: Boolean,
    textColor: Color,
    startTextStyle: TextStyle,
    overlapEnabled: Boolean,
    height: Dp,
    width: Dp,
    countdownInProgress: MutableState<Boolean>,
    linearProgress: MutableFloatState,
    xMin: Float,
    xMax: Float,
    yMin: Float,
    yMax: Float,
    lastDragInteractionId: MutableState<Long?>,
    deckInteractionSourceId: MutableStateFlow<Long?>,
    buttonId: String,
    clickedThisDrag: Boolean,
) {
    // A border of 0 or a transparent button gets no background at all; otherwise the solid colour
    // is used unless useGradient is set, in which case the brush is used.
    val boxModifier = when {
        border == 0 || isTransparent -> Modifier.fillMaxSize()
        !useGradient -> Modifier
            .fillMaxSize()
            .background(color = buttonBackgroundColor)
        else -> Modifier
            .fillMaxSize()
            .background(brush = gradient)
    }

    Box(
        modifier = boxModifier,
        contentAlignment = Alignment.Center
    ) {
        // Drawn first in the Box, so the label and the progress indicator appear on top of it;
        // FillBounds stretches the bitmap to the box, while Crop keeps its aspect ratio and cuts
        // off the excess.
        backgroundImage?.let { image ->
            Image(
                bitmap = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = if (imageStretch) ContentScale.FillBounds else ContentScale.Crop
            )
        }

        // A null or empty label draws no Text at all.
        labelText?.takeIf { it.isNotEmpty() }?.let { text ->
            val resizedTextStyle = remember(text, startTextStyle) { mutableStateOf(startTextStyle) }
            // Shadows the parameter; the passed readyToDraw is read only when these keys change,
            // after that only onTextLayout writes it.
            val readyToDraw = remember(text, startTextStyle) { mutableStateOf(readyToDraw) }

            // Inner padding grows with the border value, e.g. border 5 gives 24.dp; any value
            // outside 1 to 8, including 0, falls back to 3.dp.
            val paddingAmount = when (border) {
                1 -> 2.dp;
                2 -> 3.dp;
                3 -> 12.dp;
                4 -> 16.dp; 5 -> 24.dp;
                6 -> 32.dp;
                7 -> 36.dp;
                8 -> 40.dp;
                else -> 3.dp
            }

            Text(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(paddingAmount)
                    .drawWithContent {
                        // The text is still laid out on every pass but only painted once a layout
                        // fits, so the oversized intermediate sizes never show.
                        if (readyToDraw.value) {
                            drawContent()
                        }
                    },
                text = text,
                color = textColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                // Shrink the text until it fits, keeping it hidden until then
                onTextLayout = { textLayoutResult ->
                    if (textLayoutResult.hasVisualOverflow) {
                        // Hide the text again because this layout still overflows; softWrap is
                        // false, so a long line overflows instead of wrapping.
                        readyToDraw.value = false
                        // Writing this state causes another layout with a style 0.8 times smaller,
                        // repeating until nothing overflows, e.g. 20sp, then 16sp, then 12.8sp.
                        resizedTextStyle.value = resizedTextStyle.value.copy(
                            fontSize = resizedTextStyle.value.fontSize * .8,
                            lineHeight = resizedTextStyle.value.lineHeight * .8
                        )
                    } else {
                        readyToDraw.value = true
                    }
                },
                style = resizedTextStyle.value,
                overflow = TextOverflow.Visible,
                softWrap = false
            )
        }

        // The indicator is shown only while the countdown state is set.
        if (countdownInProgress.value) {
            if (overlapEnabled) {
                // Bar thickness is (height - 20.dp) / 10, e.g. 8.dp for a 100.dp button, inset by
                // a tenth of the width on each side and pinned to the bottom.
                LinearProgressIndicator(
                    progress = { linearProgress.floatValue },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((height - 20.dp) / 10)
                        .align(Alignment.BottomCenter)
                        .padding(start = width / 10, end = width / 10, bottom = 10.dp),
                    color = Color.White,
                    trackColor = Color.DarkGray,
                    strokeCap = StrokeCap.Round,
                    gapSize = -((height - 20.dp) / 15) - 10.dp
                )
            } else {
                // Ring diameter is the smaller side minus 20.dp and stroke is (height - 20.dp) /
                // 15, e.g. a 100.dp by 80.dp button gives a 60.dp ring with a 4.dp stroke.
                CircularProgressIndicator(
                    progress = { linearProgress.floatValue },
                    modifier = Modifier
                        .size(
                            width = minOf(width, height) - 20.dp,
                            height = minOf(width, height) - 20.dp
                        )
                        .align(Alignment.Center),
                    color = Color.White,
                    strokeWidth = (height - 20.dp) / 15,
                    trackColor = Color.DarkGray,
                    strokeCap = StrokeCap.Round,
                    gapSize = -((height - 20.dp) / 15) - 10.dp
                )
            }
        }
    }

    // The deck's buttons are drawn by position, so after a deck update this slot may show another
    // button: the running jobs call the latest callbacks, not the ones it was started with.
    val latestOnClick = rememberUpdatedState(onClick)
    // Callbacks are read through state, so the tap job below need not restart when they change.
    val latestOnRelease = rememberUpdatedState(onRelease)
    // Keyed only on the interaction source; a new source cancels the old job and starts one on the
    // new source.
    LaunchedEffect(interactionSource) {
        buttonPressJob(interactionSource, { latestOnClick.value() }, { latestOnRelease.value() })
    }

    // With pressType 0 no drag job runs, and a change to 0 removes the effect, which cancels a
    // running one.
    if (pressType != 0) {
        // Keyed on the bounds too, so the job restarts with the current rectangle when the button
        // moves or is resized; its click, like the tap job's, goes to the latest onClick.
        LaunchedEffect(dragTouchPoint, xMin, xMax, yMin, yMax) {
            // A restart, caused by new bounds or a new flow, builds a new BooleanRef from the
            // parameter, so any clicked flag the previous job set is lost.
            dragPressJob(
                pressType = pressType,
                dragTouchPoint = dragTouchPoint,
                xMin = xMin,
                xMax = xMax,
                yMin = yMin,
                yMax = yMax,
                lastDragInteractionId = lastDragInteractionId,
                deckInteractionSourceId = deckInteractionSourceId,
                buttonId = buttonId,
                onClick = { latestOnClick.value() },
                clickedThisDrag = Ref.BooleanRef().apply { element = clickedThisDrag }
            )
        }
    }

    // A new completion timestamp cancels the running countdown and starts another with the same
    // shared state objects.
    LaunchedEffect(timerCompletionTimestamp) {
        countdownJob(
            timerCompletionTimestamp = timerCompletionTimestamp,
            countdownInProgress = countdownInProgress,
            linearProgress = linearProgress
        )
    }
}
