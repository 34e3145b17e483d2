package com.renvitor.android.melratia.ui.screenevents

/**
 * Sealed, so an exhaustive when must handle any subtype added here.
 */
sealed interface DeckSelectScreenEvent {
    // decks
    data class RequestDeck(val deckId: String) : DeckSelectScreenEvent
    data class LoadDeck(val deckId: String) : DeckSelectScreenEvent
    data object OnBack : DeckSelectScreenEvent
    data object OnDisconnect : DeckSelectScreenEvent
    data object OnDismiss : DeckSelectScreenEvent
    data object OnClearPanelEvent : DeckSelectScreenEvent
}
