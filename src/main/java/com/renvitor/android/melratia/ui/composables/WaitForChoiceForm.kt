/*
 * Renders a yes/no prompt with an optional deadline given as absolute epoch milliseconds. A
 * non-null deadline turns on dismissal, shows a countdown and starts a coroutine that recomputes
 * the remaining time from the system clock and calls onDismiss once it reaches zero or less. The
 * No and Yes buttons report false and true through onSubmit, while the Dismiss button and
 * PromptSurface are both handed onDismiss. The remembered remaining time is shared state: the
 * effect writes it and the countdown text reads it.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_DISMISS
import melratia.composeapp.generated.resources.TEXT_NO
import melratia.composeapp.generated.resources.TEXT_TIME_REMAINING
import melratia.composeapp.generated.resources.TEXT_YES
import kotlinx.coroutines.delay
import kotlin.time.Clock
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun WaitForChoiceForm(
    message: String,
    timeoutAtMillis: Long?,
    onDismiss: () -> Unit,
    onSubmit: (Boolean) -> Unit
) {
    // Dismissal is offered only when there is a deadline; without one the user must answer No or
    // Yes.
    val dismissEnabled = timeoutAtMillis != null
    // Keyed on the deadline so that a new value resets the state, and seeded from the clock so the
    // first frame shows the time left before the effect's first tick.
    var remainingMillis by remember(timeoutAtMillis) {
        mutableLongStateOf((timeoutAtMillis ?: 0L) - Clock.System.now().toEpochMilliseconds())
    }

    // Counts down to the timeout and dismisses once it has passed.
    LaunchedEffect(timeoutAtMillis) {
        // With no deadline there is nothing to count, so the value is pinned to 0 and the
        // countdown text below is not shown.
        if (timeoutAtMillis == null) {
            remainingMillis = 0
            return@LaunchedEffect
        }

        // Reads the clock on each pass instead of subtracting a fixed step, so time spent
        // suspended is not lost; for example, a deadline 1,500 ms ahead reaches 0 after about 15
        // ticks of 100 ms. Changing the deadline or leaving composition cancels this loop.
        while (true) {
            val updatedRemaining = timeoutAtMillis - Clock.System.now().toEpochMilliseconds()
            remainingMillis = updatedRemaining
            if (updatedRemaining <= 0) {
                // Called once, after which the effect ends; the <= 0 test also covers a deadline
                // already in the past, which dismisses on the first pass.
                onDismiss()
                return@LaunchedEffect
            }
            delay(100)
        }
    }

    PromptSurface(
        dismissEnabled = dismissEnabled,
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyLarge
            )

            // Checks the same condition as dismissEnabled, so the countdown and the Dismiss button
            // always appear together.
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

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                if (dismissEnabled) {
                    RoundButton(
                        buttonLabel = stringResource(Res.string.TEXT_DISMISS),
                        enabled = true,
                        onClick = onDismiss
                    )
                }
                RoundButton(
                    buttonLabel = stringResource(Res.string.TEXT_NO),
                    enabled = true,
                    onClick = { onSubmit(false) }
                )
                RoundButton(
                    buttonLabel = stringResource(Res.string.TEXT_YES),
                    enabled = true,
                    onClick = { onSubmit(true) }
                )
            }

            Spacer(Modifier.height(8.dp))
        }
    }
}

@Preview
@Composable
fun WaitForChoiceFormPreview() {
    // With no deadline, this preview shows only No and Yes, and no countdown runs.
    MaterialTheme {
        WaitForChoiceForm(
            message = "Advance stage?",
            timeoutAtMillis = null,
            onDismiss = {},
            onSubmit = {}
        )
    }
}
