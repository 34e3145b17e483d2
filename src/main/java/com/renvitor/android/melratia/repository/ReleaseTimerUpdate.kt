/*
 * Turns a triggered release event into a stored deadline. The button id and group id from the
 * event are written to the database together with the absolute time at which the timer finishes.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.sammievent.ReleaseTriggeredEvent

import io.github.aakira.napier.Napier

import kotlin.time.Clock

/**
 * Stores the completion time of a triggered release timer in the database.
 *
 * @param repository provides the database
 */
internal class ReleaseTimerUpdate(
    private val releaseTriggeredEvent: ReleaseTriggeredEvent,
    private val repository: DeckCacheRepository
) {

    operator fun invoke() {
        Napier.d { "Sending release timer update" }
        Napier.v { "buttonId:${releaseTriggeredEvent.data.eventData.buttonId} groupId:${releaseTriggeredEvent.data.eventData.groupId} timerDuration:${releaseTriggeredEvent.data.eventData.duration.toLong()}" }
        // The deadline is the current epoch milliseconds plus the event's duration. For example, a
        // duration of 2500 at a current time of 1,000,000 stores 1,002,500.
        repository.database.applyReleaseTimer(
            releaseTriggeredEvent.data.eventData.buttonId,
            releaseTriggeredEvent.data.eventData.groupId,
            Clock.System.now()
                .toEpochMilliseconds() + releaseTriggeredEvent.data.eventData.duration.toLong(),
        )
    }
}
