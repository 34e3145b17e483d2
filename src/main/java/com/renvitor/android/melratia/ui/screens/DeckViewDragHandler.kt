/*
 * Turns drag gestures into shared state: during a drag, each move writes the pointer's id and
 * position into two caller-owned state flows, and the id flow is reset to null when the drag ends
 * or is cancelled.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class DeckViewDragHandler(
    private val coroutineScope: CoroutineScope,
    private val interactionSourceId: MutableStateFlow<Long?>,
    private val dragTouchPoint: MutableStateFlow<Offset>,
) : PointerInputEventHandler {

    // Tracks the pointer currently dragging and where it touches; both are cleared when the drag ends.
    override suspend fun PointerInputScope.invoke() =
        detectDragGestures(
            onDragEnd = {
                coroutineScope.launch {
                    // The callback cannot suspend, so the emit runs in a launched coroutine; null
                    // means no pointer is dragging.
                    interactionSourceId.emit(null)
                }
            },
            onDragCancel = {
                coroutineScope.launch {
                    // A cancelled drag resets the id just as a finished one does.
                    interactionSourceId.emit(null)
                }
            }
        ) { change, offset ->
            Napier.v { "Change ID: ${change.id.value}" }
            coroutineScope.launch {
                // The id is re-emitted on every move, not only when the drag starts, and is
                // written before the position.
                interactionSourceId.emit(change.id.value)
                dragTouchPoint.emit(change.position)
            }
        }
}
