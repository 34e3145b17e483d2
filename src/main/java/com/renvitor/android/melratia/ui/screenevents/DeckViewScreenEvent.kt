/*
 * Declares the closed set of events a deck view screen can raise; objects carry no data, and data
 * classes carry an id or an answer.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface DeckViewScreenEvent{
    data class LoadDeckData(val deckId: String) : DeckViewScreenEvent

    data object LoadNextDeck : DeckViewScreenEvent

    data object LoadPrevDeck : DeckViewScreenEvent

    data object LoadHistNextDeck : DeckViewScreenEvent

    data object LoadHistPrevDeck : DeckViewScreenEvent

    data class ButtonPress(val buttonId: String) : DeckViewScreenEvent

    data class ButtonRelease(val buttonId: String) : DeckViewScreenEvent

    data object OnBack : DeckViewScreenEvent

    data object OnDismiss : DeckViewScreenEvent

    data object OnDisconnect : DeckViewScreenEvent

    data object OnClearPanelEvent : DeckViewScreenEvent

    /**
     * Each WaitFor event pairs a requestId with an answer, and only the answer's type differs:
     * String here and for multi-choice, Boolean for choice.
     */
    data class WaitForInput(val requestId: Long, val input: String) : DeckViewScreenEvent

    data class WaitForChoice(val requestId: Long, val input: Boolean) : DeckViewScreenEvent

    data class WaitForMultiChoice(val requestId: Long, val input: String) : DeckViewScreenEvent
}
