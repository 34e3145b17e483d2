/*
 * Feeds drag touch positions into a click collector chosen by press type: type 1 clicks once per
 * new deck interaction ID inside the bounds, and type 2 clicks once per entry into the bounds.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.jvm.internal.Ref

@Suppress("LongParameterList")
internal suspend fun dragPressJob(
    pressType: Int,
    dragTouchPoint: MutableStateFlow<Offset>,
    xMin: Float, xMax: Float,
    yMin: Float, yMax: Float,
    lastDragInteractionId: MutableState<Long?>,
    deckInteractionSourceId: MutableStateFlow<Long?>,
    buttonId: String,
    onClick: () -> Unit,
    clickedThisDrag: Ref.BooleanRef
) {
    // Collecting a StateFlow never completes, so types 1 and 2 suspend until cancelled, while any
    // other type returns at once.
    when (pressType) {
        1 -> dragTouchPoint.collect(
            DragPositionCollector(
                xMin, xMax, yMin, yMax,
                lastDragInteractionId, deckInteractionSourceId,
                buttonId, onClick
            )
        )
        2 -> dragTouchPoint.collect(
            DragEntryCollector(xMin, xMax, yMin, yMax, clickedThisDrag, onClick)
        )
    }
}
