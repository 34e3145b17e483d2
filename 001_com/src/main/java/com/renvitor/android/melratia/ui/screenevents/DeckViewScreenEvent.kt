package com.renvitor.android.melratia.ui.screenevents

/**
 * Sealed; payload-free events are data objects, so they can be matched directly.
 */
sealed interface DeckViewScreenEvent {
    // decks
    data class LoadDeckData(val deckId: String) : DeckViewScreenEvent
    data object LoadNextDeck : DeckViewScreenEvent
    data object LoadPrevDeck : DeckViewScreenEvent
    data object LoadHistNextDeck : DeckViewScreenEvent
    data object LoadHistPrevDeck : DeckViewScreenEvent
    // buttons
    data class ButtonPress(val buttonId: String) : DeckViewScreenEvent
    data class ButtonRelease(val buttonId: String) : DeckViewScreenEvent

    // nav
    data object OnBack : DeckViewScreenEvent
    data object OnDisconnect : DeckViewScreenEvent
    data object OnDismiss : DeckViewScreenEvent
    data object OnClearPanelEvent : DeckViewScreenEvent
}
