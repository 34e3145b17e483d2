/*
 * Declares the deck view screen component contract, with a factory taking a Decompose context, a
 * deck id and two navigation callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.deckview

import com.arkivanov.decompose.ComponentContext

/**
 * Component interface for DeckViewScreen.
 */
interface DeckViewScreenComponent {
    /**
     * Factory interface for creating DeckViewScreenComponent.
     */
    fun interface Factory {
        /**
         * deckId is given only when the component is built, so each instance is bound to one deck
         * id.
         */
        operator fun invoke(
            componentContext: ComponentContext,
            deckId: String,
            onDeckNavigation: (String) -> Unit,
            onBack: () -> Unit
        ): DeckViewScreenComponent
    }
}
