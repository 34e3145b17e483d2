package com.renvitor.android.melratia.ui.composables

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
 * clickedThisDrag belongs to the caller, so the once-per-entry flag persists across emissions.
 */
internal class DragEntryCollector(
    private val xMin: Float, private val xMax: Float,
    private val yMin: Float, private val yMax: Float,
    private val clickedThisDrag: Ref.BooleanRef,
    private val onClick: () -> Unit
) : FlowCollector<Offset> {
    override suspend fun emit(offset: Offset) {
        // Touch coordinates are truncated to whole pixels before the bounds check.
        val x = offset.x.toInt()
        val y = offset.y.toInt()

        // Clicks once on entering the bounds and rearms after the touch leaves them.
        when {
            xMin <= x && x <= xMax && yMin <= y && y <= yMax -> {
                if (!clickedThisDrag.element) {
                    clickedThisDrag.element = true
                    onClick()
                }
            }
            // Leaving the bounds only clears the flag; no click fires on exit.
            clickedThisDrag.element -> clickedThisDrag.element = false
        }
    }
}
