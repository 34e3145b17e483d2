/*
 * Renders a timed choice prompt: a message, an optional countdown, a scrollable list of
 * radio-button choices with a hand-drawn scrollbar, and dismiss and submit buttons. The selected
 * choice lives in remembered state seeded from defaultInput and is handed to onSubmit when submit
 * is pressed. When a deadline is given, a coroutine polls the clock every 100 ms, updates the
 * countdown text, and calls onDismiss once the deadline passes. A Dismiss button appears only when
 * a deadline is given.
 */
@file:JvmName("WaitForMultiChoiceFormCommon")

package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_DISMISS
import melratia.composeapp.generated.resources.TEXT_SUBMIT
import melratia.composeapp.generated.resources.TEXT_TIME_REMAINING

import kotlin.time.Clock

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.stringResource

/**
 * The choices are exclusive, so exactly one string can be submitted; timeoutAtMillis is an
 * absolute epoch time in milliseconds, not a duration.
 */
@Composable
fun WaitForMultiChoiceContent(
    message: String,
    choices: List<String>,
    defaultInput: String,
    timeoutAtMillis: Long?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
) {
    // With no deadline the user cannot dismiss at all, so submitting is the only way out of this
    // content.
    val dismissEnabled = timeoutAtMillis != null
    val scrollState = rememberScrollState()
    // Keyed on choices and defaultInput, so a new list or default resets the selection. For
    // example, default "B" with choices [A, B] gives "B", default "Z" gives "A", and an empty list
    // gives "", which disables submit.
    val selectedChoice = remember(choices, defaultInput) {
        mutableStateOf(
            when {
                defaultInput in choices -> defaultInput
                choices.isNotEmpty() -> choices.first()
                else -> ""
            }
        )
    }
    // The initial value only matters before the effect's first pass, which overwrites it: with the
    // clock value, or with 0 when there is no deadline.
    val remainingMillis = remember(timeoutAtMillis) {
        mutableLongStateOf((timeoutAtMillis ?: 0L) - Clock.System.now().toEpochMilliseconds())
    }

    // Restarts whenever the deadline changes, cancelling the previous polling loop.
    LaunchedEffect(timeoutAtMillis) {
        if (timeoutAtMillis == null) {
            remainingMillis.longValue = 0L
            return@LaunchedEffect
        }
        while (true) {
            val nextRemaining = timeoutAtMillis - Clock.System.now().toEpochMilliseconds()
            remainingMillis.longValue = nextRemaining
            // Expiry reuses the same onDismiss as the Dismiss button, then ends the loop so it
            // fires only once per deadline.
            if (nextRemaining <= 0L) {
                onDismiss()
                return@LaunchedEffect
            }
            // Polling every 100 ms keeps the displayed countdown within about a tenth of a second
            // of the clock.
            delay(100)
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = message,
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyLarge,
        )

        if (timeoutAtMillis != null) {
            Text(
                text = stringResource(
                    Res.string.TEXT_TIME_REMAINING,
                    formatPromptRemainingTime(remainingMillis.longValue),
                ),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Caps the choice area at 120 to 260 dp and exposes its pixel constraints, which the
        // scrollbar math below needs.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp, max = 260.dp),
        ) {
            // Scrollbar thumb size and position derived from the scroll state, in pixels.
            val viewportHeightPx = constraints.maxHeight.toFloat()
            // scrollState.maxValue is how far the content extends past the viewport, so viewport
            // plus maxValue is the full content height.
            val contentHeightPx = viewportHeightPx + scrollState.maxValue.toFloat()
            val canScroll = scrollState.maxValue > 0
            val thumbHeightPx = (
                if (contentHeightPx > 0f) {
                    // The thumb's share of the track matches the visible fraction of the content.
                    // For example, a 400 px viewport over 1000 px of content gives a 160 px thumb;
                    // the floor of 36 px keeps it grabbable for very long lists.
                    viewportHeightPx / contentHeightPx * viewportHeightPx
                } else {
                    viewportHeightPx
                }
            ).coerceAtLeast(36f)
            // Maps scroll progress onto the free track space. With the example above, scrolled 300
            // of 600 gives 300/600 × (400 − 160) = 120 px from the top.
            val thumbOffsetPx = if (scrollState.maxValue > 0) {
                scrollState.value.toFloat() / scrollState.maxValue.toFloat() * (viewportHeightPx - thumbHeightPx)
            } else {
                0f
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = if (canScroll) 14.dp else 0.dp)
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    choices.forEach { choice ->
                        val isSelected = selectedChoice.value == choice
                        // Both the whole row and the radio button set the same choice, so tapping
                        // either selects it.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = isSelected,
                                    onClick = { selectedChoice.value = choice },
                                )
                                .padding(vertical = 1.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(
                                selected = isSelected,
                                onClick = { selectedChoice.value = choice },
                                colors = RadioButtonDefaults.colors(
                                    selectedColor = MaterialTheme.colorScheme.onPrimary,
                                    unselectedColor = MaterialTheme.colorScheme.onPrimary,
                                ),
                            )
                            Text(
                                text = choice,
                                color = MaterialTheme.colorScheme.onPrimary,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }

                // The track and thumb are drawn only when the content overflows, which matches the
                // padding rule above.
                if (canScroll) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .fillMaxHeight()
                            .width(6.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.65f),
                                RoundedCornerShape(999.dp),
                            )
                    ) {
                        Box(
                            modifier = Modifier
                                .padding(top = with(LocalDensity.current) { thumbOffsetPx.toDp() })
                                .width(6.dp)
                                .heightIn(min = with(LocalDensity.current) { thumbHeightPx.toDp() })
                                .background(
                                    MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.95f),
                                    RoundedCornerShape(999.dp),
                                )
                        )
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            if (dismissEnabled) {
                // Passes true as the second argument, so Dismiss is always available once shown,
                // and it calls onDismiss directly.
                RoundButton(
                    stringResource(Res.string.TEXT_DISMISS),
                    true,
                    onDismiss,
                )
            }

            // The second argument is false while the selection is empty (only possible with no
            // choices); pressing the button sends the current selection to onSubmit.
            RoundButton(
                stringResource(Res.string.TEXT_SUBMIT),
                selectedChoice.value.isNotEmpty(),
            ) { onSubmit(selectedChoice.value) }
        }
    }
}
