package com.renvitor.android.melratia.ui.screenevents

/**
 * Sealed, so a `when` over these events can be exhaustive, and adding a subtype forces every such
 * `when` to handle it.
 */
sealed interface DeckViewScreenEvent {
    // Deck navigation
    data class LoadDeckData(val deckId: String) : DeckViewScreenEvent
    data object LoadNextDeck : DeckViewScreenEvent
    data object LoadPrevDeck : DeckViewScreenEvent
    data object LoadHistNextDeck : DeckViewScreenEvent
    data object LoadHistPrevDeck : DeckViewScreenEvent
    // Button interactions
    data class ButtonPress(val buttonId: String) : DeckViewScreenEvent
    data class ButtonRelease(val buttonId: String) : DeckViewScreenEvent
    // Navigation
    data object OnBack : DeckViewScreenEvent
    data object OnDismiss : DeckViewScreenEvent
    data object OnDisconnect : DeckViewScreenEvent
    data object OnClearPanelEvent : DeckViewScreenEvent


    // Input responses
    data class WaitForInput(val requestId: String, val input: String) :
        DeckViewScreenEvent
    /**
     * Unlike the other input responses, this one carries a Boolean answer rather than a String.
     */
    data class WaitForChoice(val requestId: String, val input: Boolean) :
        DeckViewScreenEvent
    data class WaitForMultiChoice(val requestId: String, val input: String) :
        DeckViewScreenEvent

}
