package com.renvitor.android.melratia.ui.screenevents

/**
 * Sealed, so every exhaustive `when` over these events must handle a new subtype before it
 * compiles.
 */
sealed interface DeckSelectScreenEvent {
    data object OnBack : DeckSelectScreenEvent
    data object OnDismiss : DeckSelectScreenEvent
    data object OnDisconnect : DeckSelectScreenEvent
    data object OnClearPanelEvent : DeckSelectScreenEvent

    data class RequestDeck(val deckId: String) : DeckSelectScreenEvent
    data class LoadDeck(val deckId:String) : DeckSelectScreenEvent

    data class WaitForInput(val requestId: String, val input: String) :
        DeckSelectScreenEvent

    data class WaitForChoice(val requestId: String, val input: Boolean) :
        DeckSelectScreenEvent

    data class WaitForMultiChoice(val requestId: String, val input: String) :
        DeckSelectScreenEvent
}
