package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvitor.android.melratia.utilities.adjustColorSaturation

import kotlinx.coroutines.flow.MutableStateFlow

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

@OptIn(ExperimentalTime::class)
@Composable
fun DeckButton(
    buttonId: String,
    border: Int = 2,
    labelText: String? = null,
    buttonColor: Double = 0xC0C0C0.toDouble(),
    isTransparent: Boolean = false,
    useGradient: Boolean = true,
    cornerSize: Int = 15,
    onClick: (() -> Unit)? = {},
    onRelease: (() -> Unit)? = {},
    timerCompletionTimestamp: Long = 0L,
    overlapEnabled: Boolean = false,
    allowQueue: Boolean = false,
    textShadows: Boolean = true,
    backgroundImage: ImageBitmap? = null,
    imageStretch: Boolean,
    deckInteractionSourceId: MutableStateFlow<Long>,
    pressType: Int,
    dragTouchPoint: MutableStateFlow<Offset>,
    height: Dp = 50.dp,
    width: Dp = 50.dp,
    xOffset: Dp = 0.dp,
    yOffset: Dp = 0.dp
) {
    val interactionSource = remember { MutableInteractionSource() }
    val lastDragInteractionId = remember { mutableStateOf<Interaction?>(null) }
    // A plain local, reset to false on every recomposition; DeckButtonContent receives a copy, so
    // changes it makes are never seen here.
    var clickedThisDrag = false
    val density = LocalDensity.current
    // The hit bounds in pixels cover the full slot, before the 2dp inset applied to the Button
    // below.
    val xMin = with (density) { xOffset.toPx() }
    val xMax = xMin + with (density) { width.toPx() }
    val yMin = with (density) { yOffset.toPx() }
    val yMax = yMin + with (density) { height.toPx() }

    var timerDisplayInitialized by remember { mutableStateOf(false) }
    var linearProgress by remember { mutableFloatStateOf(1f) }
    var timerRuntime by remember { mutableLongStateOf(0L) }

    // Remaining milliseconds, recomputed only when this recomposes. It goes negative once the
    // timestamp has passed, and a timestamp of 0 or less means no timer.
    timerRuntime = if (timerCompletionTimestamp > 0) {
        timerCompletionTimestamp - Clock.System.now().toEpochMilliseconds()
    } else {
        0L
    }

    var buttonTextStyle = MaterialTheme.typography.displayLarge.copy(
        fontSize = 90.sp,
        textAlign = TextAlign.Center,
        lineHeight = 100.sp
    )
    if (textShadows) {
        buttonTextStyle = buttonTextStyle.copy(
            shadow = Shadow(
            color = Color.Black, offset = Offset(
                4f,4f),
                blurRadius = 4f
            )
        )
    }

    // The stored color is in BGR order; reorder it to ARGB with full alpha
    val buttonColorFromString = buttonColor.toInt().toString(16).padStart(6, '0')
        .substring(4,6)+buttonColor.toInt().toString(16).padStart(6, '0').substring(2,4)+buttonColor.toInt().
    toString(16).padStart(6, '0').substring(0, 2)
    // The "FF" prefix gives full alpha. Example: buttonColor 0x0000FF becomes "ff0000", then
    // 0xFFFF0000.
    val buttonInitialColor = "FF$buttonColorFromString".toLong(16)
    // This colour is used only for the border stroke: the button colour when an image is present,
    // black otherwise.
    val buttonBackgroundColor = if (backgroundImage != null) {
        Color(buttonInitialColor)
    } else {
        Color.Black
    }

    val buttonDarkerColor = adjustColorSaturation(Color(buttonInitialColor), 0.65f)
    val buttonDisabledColor = adjustColorSaturation(Color(buttonInitialColor), 0.25f)

    val gradient = Brush.verticalGradient(listOf(Color(buttonColor.toInt()), buttonDarkerColor))

    Button(
        onClick = {},
        modifier = Modifier
            .height(height- 4.dp)
            .width(width -4.dp)
            .offset(
                x = xOffset + 2.dp,
                y = yOffset + 2.dp
            )
        ,
        enabled = overlapEnabled || !timerDisplayInitialized || allowQueue,
        shape = if (border > 0) RoundedCornerShape(cornerSize.dp) else RectangleShape,
        colors = if (border > 0 && !isTransparent) ButtonDefaults.buttonColors(
            containerColor = Color(buttonInitialColor),
            disabledContainerColor = buttonDisabledColor
        ) else ButtonDefaults.buttonColors(
            containerColor = Color(0),
            disabledContainerColor  = Color(0)
        ),
        border = if (isTransparent) {
            null
        }else {
          // Levels 1 to 8 map to stroke widths. Any other positive level gives no stroke, but the
          // shape and colours above still treat it as bordered.
          when (border) {
                0 -> {
                    null
                }

                1 -> {
                    BorderStroke(2.dp, buttonBackgroundColor)
                }

                2 -> {
                    BorderStroke(3.dp, buttonBackgroundColor)
                }

                3 -> {
                    BorderStroke(12.dp, buttonBackgroundColor)
                }

                4 -> {
                    BorderStroke(16.dp, buttonBackgroundColor)
                }

                5 -> {
                    BorderStroke(24.dp, buttonBackgroundColor)
                }

                6 -> {
                    BorderStroke(32.dp, buttonBackgroundColor)
                }

                7 -> {
                    BorderStroke(36.dp, buttonBackgroundColor)
                }

                8 -> {
                    BorderStroke(40.dp, buttonBackgroundColor)
                }

               else -> null
            }
        },
        contentPadding = if (border > 0) PaddingValues() else PaddingValues(0.dp, 0.dp),
        interactionSource = interactionSource
    ) {
        // The arguments are positional, so this order must match DeckButtonContent's parameter
        // list exactly.
        DeckButtonContent(border, isTransparent, useGradient, buttonInitialColor, gradient, interactionSource, onClick, onRelease, pressType, dragTouchPoint, timerCompletionTimestamp, backgroundImage, imageStretch, labelText, overlapEnabled, height, width, buttonTextStyle, timerDisplayInitialized, linearProgress, xMin, xMax, yMin, yMax, lastDragInteractionId, deckInteractionSourceId, buttonId, clickedThisDrag)
    }
}
