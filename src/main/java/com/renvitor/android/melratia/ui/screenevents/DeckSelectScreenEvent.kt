/*
 * Defines a sealed set of deck-selection screen events, so a `when` over them can cover every case
 * without an else branch.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface DeckSelectScreenEvent {
    data class RequestDeck(val deckId: String) : DeckSelectScreenEvent
    data class LoadDeck(val deckId: String) : DeckSelectScreenEvent
    /**
     * These data objects are singletons with no payload, and each has a generated equals and
     * toString.
     */
    data object OnBack : DeckSelectScreenEvent
    data object OnDismiss : DeckSelectScreenEvent
    data object OnDisconnect : DeckSelectScreenEvent
    data object OnClearPanelEvent : DeckSelectScreenEvent

    /**
     * The three WaitFor events each pair a Long requestId with a String or Boolean input.
     */
    data class WaitForInput(val requestId: Long, val input: String) : DeckSelectScreenEvent
    data class WaitForChoice(val requestId: Long, val input: Boolean) : DeckSelectScreenEvent
    data class WaitForMultiChoice(
        val requestId: Long,
        val input: String
    ) : DeckSelectScreenEvent
}
