/*
 * Turns a button-triggered event into an absolute press-timer deadline and stores it through
 * database.applyPressTimer, keyed by button id and group id.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.sammievent.ButtonTriggeredEvent

import io.github.aakira.napier.Napier

import kotlin.time.Clock

/**
 * Process a button triggered event from a panel.
 *
 * @param buttonTriggeredEvent The [ButtonTriggeredEvent] to process.
 * @return Unit
 */
internal fun DeckCacheRepository.buttonTriggeredTask(
    buttonTriggeredEvent: ButtonTriggeredEvent
) {
    Napier.d { "Sending press timer update" }
    Napier.v {
        "buttonId:" + buttonTriggeredEvent.data.eventData.buttonId +
            " groupId:" + buttonTriggeredEvent.data.eventData.groupId +
            " timerDuration:" + buttonTriggeredEvent.data.eventData.duration.toLong()
    }
    // The duration is added to epoch milliseconds, so it is treated as milliseconds: with now at
    // 1,000,000 and a duration of 2500, the stored completion time is 1,002,500.
    val timerCompletion = (Clock.System.now().toEpochMilliseconds() +
        buttonTriggeredEvent.data.eventData.duration.toLong())
    // This reads the clock a second time, so the logged current time can be slightly later than
    // the one used above.
    Napier.v {
        "current: " + Clock.System.now().toEpochMilliseconds() + " timerCompletion: " + timerCompletion
    }
    database.applyPressTimer(
        buttonId = buttonTriggeredEvent.data.eventData.buttonId,
        groupId = buttonTriggeredEvent.data.eventData.groupId,
        pressCompleteTime = timerCompletion
    )
}
