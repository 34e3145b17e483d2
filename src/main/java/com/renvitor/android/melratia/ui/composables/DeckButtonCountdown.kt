/*
 * Animates a countdown toward a wall-clock deadline, writing falling progress into shared Compose
 * state and flagging it active until time runs out.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import kotlinx.coroutines.delay

@OptIn(ExperimentalTime::class)
private suspend fun deckButtonCountdown(
    timerCompletionTimestamp: Long,
    countdownInProgress: MutableState<Boolean>,
    linearProgress: MutableFloatState
) {

    val now = Clock.System.now().toEpochMilliseconds()
    val totalDuration = timerCompletionTimestamp - now

    // If the deadline has already passed, both states are reset without starting.
    if (totalDuration <= 0L) {
        countdownInProgress.value = false
        linearProgress.floatValue = 0f
        return
    }

    countdownInProgress.value = true

    // Elapsed time uses a monotonic mark so wall-clock changes cannot skew progress; e.g. 5000 ms
    // total at 1250 ms elapsed gives 0.75.
    val countdownStart = TimeSource.Monotonic.markNow()
    while (true) {
        val elapsed = countdownStart.elapsedNow().inWholeMilliseconds
        val progress = (1f - elapsed.toFloat() / totalDuration).coerceIn(0f, 1f)
        linearProgress.floatValue = progress
        if (elapsed >= totalDuration) break
        // Fast delay for 60fps
        delay(16)
    }

    linearProgress.floatValue = 0f
    countdownInProgress.value = false

}
