/*
 * Turns an incoming wait-for-input event into one of three panel events and emits it on the
 * repository's _panelEventFlow, choosing the variant from the event's command name. The call
 * suspends while emit suspends, so each debug log line runs only after the event has been handed
 * to the flow. timeoutAtMillis is passed through unchanged, null included, and the request,
 * button, message and variable fields are copied straight from the event data.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.sammievent.WaitForInputEvent
import io.github.aakira.napier.Napier

internal suspend fun DeckCacheRepository.emitWaitForInputEvent(
    waitForInputEvent: WaitForInputEvent,
    timeoutAtMillis: Long?
) {
    // A command name of "waitForChoice" builds WaitForChoice, which takes the choices as received
    // and carries no defaultInput.
    if (waitForInputEvent.data.eventData.commandName == "waitForChoice") {
        _panelEventFlow.emit(
            PanelEvent.WaitForChoice(
                requestId = waitForInputEvent.data.eventData.requestId,
                buttonId = waitForInputEvent.data.eventData.buttonId,
                choices = waitForInputEvent.data.eventData.choices,
                message = waitForInputEvent.data.eventData.message,
                timeoutAtMillis = timeoutAtMillis,
                variableName = waitForInputEvent.data.eventData.variableName
            )
        )
        Napier.d(tag = "DMC_DEBUG") { "emitted WaitForChoice requestId=${waitForInputEvent.data.eventData.requestId}" }
    } else if (waitForInputEvent.data.eventData.commandName == "waitForMultiChoice") {
        // Only the multi-choice variant runs the choices through parseChoices before emitting, and
        // the log message below calls parseChoices a second time.
        _panelEventFlow.emit(
            PanelEvent.WaitForMultiChoice(
                requestId = waitForInputEvent.data.eventData.requestId,
                buttonId = waitForInputEvent.data.eventData.buttonId,
                choices = parseChoices(waitForInputEvent.data.eventData.choices),
                message = waitForInputEvent.data.eventData.message,
                timeoutAtMillis = timeoutAtMillis,
                defaultInput = waitForInputEvent.data.eventData.defaultInput,
                variableName = waitForInputEvent.data.eventData.variableName
            )
        )
        Napier.d(tag = "DMC_DEBUG") {
            "emitted WaitForMultiChoice requestId=${waitForInputEvent.data.eventData.requestId} choices=${parseChoices(waitForInputEvent.data.eventData.choices)}"
        }
    } else {
        // Any other command name, including an unexpected one, falls through to the plain
        // WaitForInput variant, which keeps the raw choices and adds defaultInput.
        _panelEventFlow.emit(
            PanelEvent.WaitForInput(
                requestId = waitForInputEvent.data.eventData.requestId,
                buttonId = waitForInputEvent.data.eventData.buttonId,
                choices = waitForInputEvent.data.eventData.choices,
                message = waitForInputEvent.data.eventData.message,
                timeoutAtMillis = timeoutAtMillis,
                defaultInput = waitForInputEvent.data.eventData.defaultInput,
                variableName = waitForInputEvent.data.eventData.variableName
            )
        )
        Napier.d(tag = "DMC_DEBUG") {
            "emitted WaitForInput requestId=${waitForInputEvent.data.eventData.requestId} defaultInput=${waitForInputEvent.data.eventData.defaultInput}"
        }
    }
}
