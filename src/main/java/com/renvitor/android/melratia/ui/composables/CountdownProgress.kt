/*
 * Runs a progress value from 1 down to 0 until an epoch-millisecond completion timestamp and flags
 * the countdown as running meanwhile. The remaining time is read once from the system clock, and a
 * monotonic mark then times the loop, so clock changes mid-countdown do not shift it.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource

@Suppress("MagicNumber")
@OptIn(ExperimentalTime::class)
internal suspend fun countdownJob(
    timerCompletionTimestamp: Long,
    countdownInProgress: MutableState<Boolean>,
    linearProgress: MutableFloatState,
) {
    val totalMillis = timerCompletionTimestamp - Clock.System.now().toEpochMilliseconds()

    if (totalMillis <= 0) {
        countdownInProgress.value = false
        linearProgress.floatValue = 0f
        return
    }

    countdownInProgress.value = true

    val start = TimeSource.Monotonic.markNow()

    // Progress runs from 1 down to 0 over the remaining time, refreshed about every frame.
    while (true) {
        val elapsed = start.elapsedNow().inWholeMilliseconds
        // Example: with 2000 ms total and 500 ms elapsed, progress is 0.75, and any overshoot past
        // the total clamps to 0.
        val progress = (1f - (elapsed.toFloat() / totalMillis)).coerceIn(0f, 1f)
        linearProgress.floatValue = progress

        if (elapsed >= totalMillis) break

        delay(16)
    }

    linearProgress.floatValue = 0f
    countdownInProgress.value = false
}
