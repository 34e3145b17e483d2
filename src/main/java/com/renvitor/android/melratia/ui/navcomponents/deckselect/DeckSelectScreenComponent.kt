/*
 * Declares the deck selection screen component contract, plus a factory that builds one from a
 * Decompose context and two navigation callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.deckselect

import com.arkivanov.decompose.ComponentContext

/**
 * Component interface for DeckSelectScreen.
 */
interface DeckSelectScreenComponent {

    /**
     * Factory interface for creating DeckSelectScreenComponent.
     */
    fun interface Factory {
        /**
         * The built component reports through callbacks: a String to onDeckSelect, or a call to
         * onBack.
         */
        operator fun invoke(
            componentContext: ComponentContext,
            onDeckSelect: (String) -> Unit,
            onBack: () -> Unit
        ): DeckSelectScreenComponent
    }
}
