/*
 * Draws a round connect button that turns off and shows a small spinner in place of its label
 * while loading, plus a preview of both states. The caller owns the loading and validity flags and
 * the click action; the button keeps no state of its own.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melratia.composeapp.generated.resources.BUTTON_CONNECT
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Clicks pass straight to onClick, and only work while the button is enabled.
 */
@Composable
fun ConnectButton(
    loading: Boolean,
    validInputs: Boolean,
    onClick: () -> Unit
) {
    // The button is enabled only when both conditions hold: loading=false with validInputs=true
    // enables it, and any other mix disables it, so taps during loading are ignored.
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(3.dp)
            .imePadding()
            .defaultMinSize(minWidth = 92.dp),
        enabled = !loading && validInputs,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.inversePrimary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = MaterialTheme.colorScheme.outlineVariant,
            disabledContentColor = MaterialTheme.colorScheme.onPrimary
        ),
        contentPadding = PaddingValues(
            start = 15.dp, end = 15.dp
        ),
    ) {
        // The minimum width of 92dp keeps the button from shrinking when the 20dp spinner replaces
        // the text.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp)
                    .imePadding()
            )
        } else {
            // With no wrapping and one line, a long label widens the button instead of growing it
            // taller.
            Text(
                stringResource(Res.string.BUTTON_CONNECT),
                modifier = Modifier.imePadding(),
                softWrap = false,
                maxLines = 1,
                minLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

@Preview
@Composable
fun ConnectButtonPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Idle state: enabled, showing the label.
        ConnectButton(
            loading = false,
            validInputs = true
        ) {  }
        Spacer(Modifier.height(20.dp))
        // Loading state: disabled with a spinner, even though the inputs are valid.
        ConnectButton(
            loading = true,
            validInputs = true
        ) {  }
    }
}
