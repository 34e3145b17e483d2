/*
 * Passes press interactions to callbacks: a press runs onClick and a release runs onRelease.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import kotlinx.coroutines.flow.FlowCollector

internal class InteractionPressCollector(
    private val onClick: () -> Unit,
    private val onRelease: () -> Unit
) : FlowCollector<Interaction> {
    /**
     * Cancel and all other interactions are ignored, so a cancelled press never triggers
     * onRelease.
     */
    override suspend fun emit(interaction: Interaction) = when (interaction) {
        is PressInteraction.Press -> onClick()
        is PressInteraction.Release -> onRelease()
        else -> {}
    }
}
