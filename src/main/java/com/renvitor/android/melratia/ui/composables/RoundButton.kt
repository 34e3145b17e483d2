/*
 * Draws a pill-shaped Material 3 button with a single-line text label, plus a preview that shows
 * its enabled and disabled looks side by side. The caller supplies the label, the enabled flag and
 * the click handler; the button keeps no state of its own.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * When enabled is false, the Material Button ignores clicks and switches to the disabled colours
 * given below.
 */
@Composable
fun RoundButton(
    buttonLabel: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Only the container colour changes between states, inversePrimary versus outlineVariant,
    // while the text stays onPrimary in both.
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(3.dp)
            .imePadding(),
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.inversePrimary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = MaterialTheme.colorScheme.outlineVariant,
            disabledContentColor = MaterialTheme.colorScheme.onPrimary
        ),
        contentPadding = PaddingValues(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp)
    ) {
        // With softWrap off and one line at most, a long label grows the button sideways and is
        // cut off once space runs out.
        Text(
            text = buttonLabel,
            modifier = Modifier
                .imePadding(),
            softWrap = false,
            maxLines = 1,
            minLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Preview
@Composable
fun RoundButtonPreview() {
    // Stacks both states with a 20.dp gap so they can be compared.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RoundButton("Enabled", true) {}
        Spacer(modifier = Modifier.height(20.dp))
        RoundButton("Disabled", false) {}
    }
}
