package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvitor.android.melratia.utilities.adjustColorSaturation
import com.renvitor.android.melratia.utilities.ConvertSAMMIToColor

import kotlinx.coroutines.flow.MutableStateFlow


/**
 * A composable function that renders a customizable deck button
 *
 * @param buttonId The unique identifier for the button.
 * @param border The border style
 * @param labelText The text to display on the button.
 * @param buttonColor The color of the button as a SAMMI color value.
 * @param isTransparent Whether the button fill is transparent
 * @param useGradient Whether to apply a vertical gradient to the button.
 * @param cornerSize The corner size of the button
 * @param onClick Lambda executed when the button is pressed.
 * @param onRelease Lambda executed when the button is released.
 * @param timerCompletionTimestamp Timestamp for when the polling timer is expected to return to 0
 * @param overlapEnabled Whether to allow this button to be pressed while a track selected by another button is playing
 * @param allowQueue Whether to allow any button to be pressed while a track selected by another button is playing
 * @param textShadows Whether text shadows are allowed at all
 * @param backgroundImage Image file to set as the button's background
 * @param imageStretch Whether to stretch the background image to fit the button
 * @param deckInteractionSourceId Unique id for datetime of drag events
 * @param pressType Used to track how a button has been pressed
 * @param dragTouchPoint When the user is dragging their finger over a button, this gives its coordinates on the screen
 * @param height Height of button within the pager
 * @param width Width of button within the pager
 * @param xOffset Where the button begins on the x-axis within the pager
 * @param yOffset Where the button begins on the y-axis within the pager
 * @param fontColor The color of the button's label text as a SAMMI color value, white when null.
 * @param fontShadow Whether to add a shadow effect to the button's text
 * @param borderColor The color of the button's border
 */
@Composable
fun DeckButton(
    buttonId: String,
    border: Int = 2,
    labelText: String? = null,
    buttonColor: Double = 12632256.0,
    isTransparent: Boolean = false,
    useGradient: Boolean = true,
    cornerSize: Int = 15,
    onClick: () -> Unit = {},
    onRelease: () -> Unit = {},
    timerCompletionTimestamp: Long = 0L,
    overlapEnabled: Boolean = false,
    allowQueue: Boolean = false,
    textShadows: Boolean = true,
    backgroundImage: ImageBitmap? = null,
    imageStretch: Boolean,
    deckInteractionSourceId: MutableStateFlow<Long?>,
    pressType: Int,
    dragTouchPoint: MutableStateFlow<Offset>,
    height: Dp = 50.dp,
    width: Dp = 50.dp,
    xOffset: Dp = 0.dp,
    yOffset: Dp = 0.dp,
    fontColor: Double?,
    fontShadow: Boolean?,
    borderColor: Double?
) {
    val interactionSource = remember { MutableInteractionSource() }
    val lastDragInteractionId = remember { mutableStateOf<Long?>(null) }
    // This is a plain local reset to false on each recomposition. It is passed by value, so
    // changes made inside deckButtonContent never come back here.
    var clickedThisDrag = false
    // Pixel bounds of the full pager slot, not the inset button, used with dragTouchPoint for hit
    // testing. For example, xOffset 100.dp and width 50.dp at density 2 give 200 to 300 px.
    val xMinPx = with(LocalDensity.current) { (xOffset).toPx() }
    val xMaxPx = xMinPx + with(LocalDensity.current) { (width).toPx() }
    val yMinPx = with(LocalDensity.current) { (yOffset).toPx() }
    val yMaxPx = yMinPx + with(LocalDensity.current) { (height).toPx() }

    //Timer Display
    val countdownInProgress = remember { mutableStateOf(false) }
    val linearProgress = remember { mutableFloatStateOf(1f) }

    //Text
    val baseText = MaterialTheme.typography.displayLarge
    val startingTextStyle = baseText.copy(
        fontSize = 90.sp,
        shadow = if (textShadows && fontShadow == true) {
            Shadow(
                color = Color.Black,
                offset = Offset(4f, 4f),
                blurRadius = 4f
            )
        } else {
            null
        },
        textAlign = TextAlign.Center,
        lineHeight = 100.sp,
    )
    // Keyed on labelText and both shadow flags, so changing any of them discards the resized style
    // and restarts from startingTextStyle. Other style inputs are not keys and keep the old
    // remembered value.
    var resizedTextStyle by remember(labelText, textShadows, fontShadow) { mutableStateOf(startingTextStyle) }
    // Reset together with resizedTextStyle so text is hidden again until it has been refitted.
    var readyToDraw by remember(labelText, textShadows, fontShadow) { mutableStateOf(false) }
    val textColor = if (fontColor != null) { ConvertSAMMIToColor(fontColor) } else { Color.White }

    //Colors
    val buttonSammiColor = ConvertSAMMIToColor(buttonColor)
    val configuredBorderColor = borderColor?.let { ConvertSAMMIToColor(it) }
    // Shadows the borderColor parameter. An explicit colour wins, then the button colour when an
    // image is shown, otherwise black.
    val borderColor = when {
        configuredBorderColor != null -> configuredBorderColor
        backgroundImage != null       -> buttonSammiColor
        else                          -> Color.Black
    }
    val sammiColorDarkened = adjustColorSaturation(buttonSammiColor, 0.65f)
    val sammiColorDisabled = adjustColorSaturation(buttonSammiColor, 0.25f)

    //Gradient
    val gradientColors = listOf(
        buttonSammiColor,
        sammiColorDarkened
    )
    // Runs from the button colour at the top to the darkened colour at the bottom.
    val verticalGradient = Brush.verticalGradient(colors = gradientColors)

    // Size and shape
    val adjustedHeight = height - 4.dp
    val adjustedWidth = width - 4.dp
    // Shrinking by 4.dp and shifting by 2.dp leaves a 2.dp gap on every side, so a 50.dp slot
    // draws a 46.dp button starting 2.dp in.
    val adjustedOffsets = Modifier
        .height(adjustedHeight)
        .width(adjustedWidth)
        .offset(x = xOffset + 2.dp, y = yOffset + 2.dp)
    // A border of 0 or less gives square corners and ignores cornerSize.
    val buttonShape = if (border > 0) RoundedCornerShape(cornerSize.dp) else RectangleShape
    val buttonPadding = if (border > 0) PaddingValues() else PaddingValues(0.dp, 0.dp)

    // A border of 0 or less, or a transparent button, leaves the container clear so only the drawn
    // content shows.
    val buttonColors = if (border > 0 && !isTransparent) {
        ButtonDefaults.buttonColors(
            containerColor = buttonSammiColor,
            disabledContainerColor = sammiColorDisabled,
        )
    } else {
        ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
        )
    }

    //Button border
    val buttonBorder = if (isTransparent) {
        // Border levels 1 to 8 map to fixed stroke widths. Any other value, including 0, draws no
        // stroke.
        null
    } else when (border) {
        1 -> BorderStroke(2.dp, borderColor)
        2 -> BorderStroke(3.dp, borderColor)
        3 -> BorderStroke(12.dp, borderColor)
        4 -> BorderStroke(16.dp, borderColor)
        5 -> BorderStroke(24.dp, borderColor)
        6 -> BorderStroke(32.dp, borderColor)
        7 -> BorderStroke(36.dp, borderColor)
        8 -> BorderStroke(40.dp, borderColor)
        else -> null
    }

    //Override button enablement setting when polling timer is running (if requested)
    val enabled = overlapEnabled || !countdownInProgress.value || allowQueue

    //Draw button
    Button(
        onClick = {},
        modifier = adjustedOffsets,
        enabled = enabled,
        shape = buttonShape,
        colors = buttonColors,
        elevation = null,
        border = buttonBorder,
        contentPadding = buttonPadding,
        interactionSource = interactionSource,
    ) {
        // The Button's own onClick does nothing. Press and release handling is passed here along
        // with the shared interactionSource.
        deckButtonContent(border,
            isTransparent,
            useGradient,
            buttonSammiColor,
            verticalGradient,
            interactionSource,
            onClick,
            onRelease,
            pressType,
            dragTouchPoint,
            timerCompletionTimestamp,
            backgroundImage,
            imageStretch,
            labelText,
            readyToDraw,
            textColor,
            resizedTextStyle,
            overlapEnabled,
            height,
            width,
            countdownInProgress,
            linearProgress,
            xMinPx,
            xMaxPx,
            yMinPx,
            yMaxPx,
            lastDragInteractionId,
            deckInteractionSourceId,
            buttonId,
            clickedThisDrag
        )
    }
}
