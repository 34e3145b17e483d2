/*
 * Clicks when a drag touch lands inside the bounds, at most once per deck interaction source ID.
 * Each click stores the current deck ID as the last handled one, so later positions are ignored
 * until that ID changes.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("LongParameterList")
internal class DragPositionCollector(
    private val xMin: Float, private val xMax: Float,
    private val yMin: Float, private val yMax: Float,
    private val lastDragInteractionId: MutableState<Long?>,
    private val deckInteractionSourceId: MutableStateFlow<Long?>,
    private val buttonId: String,
    private val onClick: () -> Unit
) : FlowCollector<Offset> {
    override suspend fun emit(offset: Offset) {
        // Touch coordinates are truncated to whole pixels before the bounds check.
        val x = offset.x.toInt()
        val y = offset.y.toInt()

        // Truncation lets x 100.7 become 100 and pass an xMax of 100.5. Two null IDs count as
        // equal, so no click fires before a deck ID is set.
        if (xMin <= x && x <= xMax && yMin <= y && y <= yMax &&
            lastDragInteractionId.value != deckInteractionSourceId.value
        ) {
            Napier.v(tag = "BID:$buttonId") {
                "Deck source ID: ${deckInteractionSourceId.value} - Last ID: ${lastDragInteractionId.value}"
            }
            lastDragInteractionId.value = deckInteractionSourceId.value
            onClick()
        }
    }
}
