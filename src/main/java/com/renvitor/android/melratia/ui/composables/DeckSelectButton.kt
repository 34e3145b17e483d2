/*
 * Shows a deck-choice button whose label shrinks until it fits, plus a preview of three such
 * buttons. Two pieces of state drive it: resizedTextStyle, which holds the current label size, and
 * readyToDraw, which gates drawing. Each text layout that overflows scales the style down and
 * hides the text, which triggers another composition and layout. The first layout without overflow
 * sets readyToDraw, and the label is then drawn.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun DeckSelectButton(
    buttonLabel: String,
    onClick: () -> Unit,
    enabled: Boolean = false
) {
    val startTextStyle = MaterialTheme.typography.headlineSmall
    // Keyed on buttonLabel, so a new label starts again from the full size.
    var resizedTextStyle by remember(buttonLabel) {
        mutableStateOf(startTextStyle)
    }

    // Starts false so the first layout, which may overflow, is never drawn; only the layout
    // callback sets it.
    var readyToDraw by remember {
        mutableStateOf(false)
    }
    Button(
        onClick = onClick,
        modifier = Modifier.padding(10.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 15.dp,
            pressedElevation = 5.dp
        )
    ) {
        Text(
            text = buttonLabel,
            modifier = Modifier
                .offset(0.dp, 0.dp)
                .padding(top=5.dp, bottom = 5.dp)
                .drawWithContent {
                    // Skipping drawContent keeps the text laid out but hidden, so the larger sizes
                    // tried along the way never appear on screen.
                    if (readyToDraw){
                        drawContent()
                    }
                },
            overflow = TextOverflow.Visible,
            onTextLayout = { textLayoutResult ->
                // Shrink the text by 10% per layout pass until it fits, drawing only once it does
                if (textLayoutResult.hasVisualOverflow) {
                    readyToDraw = false
                    // For example, a style starting at 24sp becomes 21.6sp and then 19.44sp after
                    // two overflowing passes; each assignment causes a new layout with the new
                    // style.
                    resizedTextStyle =
                        resizedTextStyle.copy(
                            fontSize = resizedTextStyle.fontSize * 0.9,
                            lineHeight = resizedTextStyle.lineHeight * 0.9
                        )
                } else {
                    readyToDraw = true
                }
            },
            style = resizedTextStyle,
        )
    }
}

@Preview()
@Composable
fun DeckSelectButtonPreview() {
    // Three labels of rising length, with both enabled states, let the shrink be compared side by
    // side.
    Column {
        DeckSelectButton(
            "Main Deck",
            {},
            true
        )

        DeckSelectButton(
            "Longer Deck Name",
            {},
            false
        )

        DeckSelectButton(
            "Really Long Deck Name Example",
            {},
            true
        )
    }

}
