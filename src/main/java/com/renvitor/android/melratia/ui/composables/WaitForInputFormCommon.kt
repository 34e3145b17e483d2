/*
 * Shows a prompt with a message, an optional countdown, an editable text field and Submit and
 * optional Dismiss buttons. The field starts from defaultInput, and Submit hands its current text
 * to onSubmit. When timeoutAtMillis is set, a coroutine re-reads the wall clock every 100 ms,
 * updates the remaining time and calls onDismiss once the deadline passes. A Dismiss button
 * appears only when a deadline exists. formatPromptRemainingTime turns the remaining milliseconds
 * into the seconds-and-tenths text for the countdown label.
 */
@file:JvmName("WaitForInputFormCommon")

package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_DISMISS
import melratia.composeapp.generated.resources.TEXT_SUBMIT
import melratia.composeapp.generated.resources.TEXT_TIME_REMAINING

import kotlinx.coroutines.delay
import kotlin.time.Clock

import org.jetbrains.compose.resources.stringResource

@Composable
fun WaitForInputContent(
    message: String,
    defaultInput: String,
    timeoutAtMillis: Long?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    // Keyed on defaultInput, so a new default replaces whatever the user has typed.
    var inputText by remember(defaultInput) { mutableStateOf(defaultInput) }
    val focusRequester = remember { FocusRequester() }
    val dismissEnabled = timeoutAtMillis != null
    var remainingMillis by remember(timeoutAtMillis) {
        // Computed at once so the first frame already shows the right time before the effect runs;
        // with no deadline this is a meaningless negative number, but the label is not drawn then.
        mutableLongStateOf((timeoutAtMillis ?: 0L) - Clock.System.now().toEpochMilliseconds())
    }

    // Unit key means focus is requested only on first entry; the effect runs after composition, so
    // the requester is already attached to the text field.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // A changed deadline cancels the running loop and starts a new one against the new value.
    LaunchedEffect(timeoutAtMillis) {
        if (timeoutAtMillis == null) {
            remainingMillis = 0L
            return@LaunchedEffect
        }
        while (true) {
            remainingMillis = timeoutAtMillis - Clock.System.now().toEpochMilliseconds()
            // Reaching the deadline exactly also counts as expired; breaking out ensures onDismiss
            // fires only once per deadline.
            if (remainingMillis <= 0L) {
                onDismiss()
                break
            }
            // The 100 ms step matches the tenth-of-a-second precision of the countdown label.
            delay(100L)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .imePadding(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = message,
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyLarge
        )
        if (timeoutAtMillis != null) {
            Text(
                text = stringResource(
                    Res.string.TEXT_TIME_REMAINING,
                    formatPromptRemainingTime(remainingMillis)
                ),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        OutlinedTextField(
            value = inputText,
            onValueChange = { inputText = it },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            textStyle = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onPrimary
            ),
            label = { Text("Input") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onPrimary,
                unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                cursorColor = MaterialTheme.colorScheme.onPrimary,
                focusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                focusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary
            )
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Follows timeoutAtMillis, so without a deadline only Submit is offered.
            if (dismissEnabled) {
                RoundButton(stringResource(Res.string.TEXT_DISMISS), enabled = true, onClick = onDismiss)
            }
            RoundButton(stringResource(Res.string.TEXT_SUBMIT), enabled = true, onClick = { onSubmit(inputText) })
        }
    }
}

/**
 * Negative input is clamped to zero and tenths are truncated rather than rounded: 12345 gives
 * "12.3 s", 1999 gives "1.9 s", and -500 gives "0.0 s".
 */
fun formatPromptRemainingTime(remainingMillis: Long): String {
    val clampedMillis = remainingMillis.coerceAtLeast(0L)
    val seconds = clampedMillis / 1000L
    val tenths = (clampedMillis % 1000L) / 100L
    return "$seconds.$tenths s"
}
