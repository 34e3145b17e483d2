/*
 * Draws a labelled slider as two rows. The first row shows a label and the current value as a
 * whole number. The second row holds a Material 3 slider that snaps to six points from 5 to 30.
 * The composable keeps no state of its own: the caller passes currentValue and must feed back the
 * number it gets in onChange, or the thumb stays where it is. The two rows have no container of
 * their own, so the caller's layout decides how they stack.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The defaults leave the slider disabled at 15, so callers must pass enabled = true for it to
 * respond to drags.
 */
@Composable
fun LabeledSlider(
    label: String,
    onChange: (Int) -> Unit,
    enabled: Boolean = false,
    currentValue: Float = 15f
) {

    // Label and current value of slider.
    Row(
        modifier = Modifier.wrapContentWidth(Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // weight(1f) gives the label the row's spare width, which pushes the value text to the
        // right edge.
        Text(
            text = label,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            textAlign = TextAlign.Left,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
        // toInt truncates, so 14.9 would show as 14; values that come from the snapping slider are
        // whole multiples of five.
        Text(
            text = currentValue.toInt().toString(),
            modifier = Modifier.padding(end = 10.dp),
            textAlign = TextAlign.Left,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
    }

    // Slider
    Row(
        modifier = Modifier
            .padding(top = 20.dp, bottom = 20.dp)
            .wrapContentWidth(Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // steps = 4 adds four stops between the ends of 5..30, giving 5, 10, 15, 20, 25 and 30.
        // The snapped float is truncated to Int before it reaches onChange. The colour arguments
        // are positional, so their order decides which theme colour goes to each slider part.
        Slider(
            onValueChange = { onChange(it.toInt()) },
            value = currentValue,
            enabled = enabled,
            colors = SliderDefaults.colors(
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.primary,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.outlineVariant,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.outlineVariant,
                MaterialTheme.colorScheme.surfaceVariant,
                MaterialTheme.colorScheme.onPrimary,
                MaterialTheme.colorScheme.secondary,
                MaterialTheme.colorScheme.onPrimary
            ),
            modifier = Modifier.padding(start = 20.dp, end = 20.dp),
            valueRange = 5f..30f,
            steps = 4
        )
    }
}

@Preview
@Composable
fun LabeledSliderPreview() {
    // Stacks an enabled and a disabled instance; because onChange is empty, both stay at the
    // default 15.
    Column {
        LabeledSlider(
            label = "Set button corner size",
            onChange = {},
            enabled = true
        )
        LabeledSlider(
            label = "Set button corner size",
            onChange = {},
            enabled = false
        )
    }
}
