/*
 * Draws a settings row that pairs a text label with a switch, plus a preview showing two such
 * rows. The composable keeps no toggle state of its own: the caller passes currentValue and
 * receives the requested new value through onChange. The row only changes once the caller feeds
 * that value back in.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * enabled defaults to false, so callers must pass true for the row or the switch to respond to
 * taps.
 */
@Composable
fun LabeledSwitch(label: String,
                  onChange: (Boolean) -> Unit,
                  enabled: Boolean = false,
                  currentValue: Boolean
) {
    // Remembered so that the row's click interactions keep a single source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Tapping anywhere on the row toggles the switch
    // while it is enabled.
    val onClick = remember(onChange, currentValue) { { onChange(!currentValue) } }
    // indication = null turns off the row's press ripple, and Role.Switch lets accessibility
    // services announce the whole row as a switch.
    Row(modifier = Modifier.clickable(
        enabled = enabled,
        interactionSource = interactionSource,
        indication = null,
        role = Role.Switch,
        onClick = onClick).wrapContentWidth(Alignment.End),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the label all the width the switch leaves over, wrapping it to at most
        // two lines.
        Text(
            text = label,
            modifier = Modifier.weight(1.0f).padding(start = 10.dp),
            textAlign = TextAlign.Left,
            softWrap = true,
            maxLines = 2,
            style = MaterialTheme.typography.titleMedium)
        // The switch reports its new checked value straight to onChange, the same value a tap on
        // the row sends.
        Switch(
            checked = currentValue,
            onCheckedChange = onChange,
            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
            thumbContent = if (currentValue) {
            {
                // A check mark is drawn in the thumb only while the switch is checked.
                Icon(
                    Icons.Default.Check,
                    contentDescription = "",
                )
            }
        } else {
            null
        },
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = MaterialTheme.colorScheme.primary,
                uncheckedThumbColor = MaterialTheme.colorScheme.onSecondary,
                uncheckedTrackColor = MaterialTheme.colorScheme.secondary,
            )
    )
    }
}

@Composable
@Preview
fun LabeledSwitchPreview() {
    // Neither row passes enabled, so both preview with the default false and appear disabled.
    Column(modifier = Modifier.width(400.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        LabeledSwitch(
            label = "Automatically retry connection if connection is lost",
            onChange = {},
            currentValue = true)
        LabeledSwitch(
            label = "Automatically add connected server to saved server list",
            onChange = {},
            currentValue = true)
    }
}
