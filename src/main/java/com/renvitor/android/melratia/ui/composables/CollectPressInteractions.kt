/*
 * Sends each press and release from the interaction source to onClick and onRelease, and suspends
 * while the collection runs.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.interaction.MutableInteractionSource

internal suspend fun buttonPressJob(
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    onRelease: () -> Unit
) {
    interactionSource.interactions.collect(InteractionPressCollector(onClick, onRelease))
}
