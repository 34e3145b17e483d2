/*
 * Defines a closed set of panel events as a sealed class, so a `when` over PanelEvent can cover
 * every case without an else branch: deck switches, three kinds of wait for an answer, an error
 * and an empty event.
 */
package com.renvitor.android.melratia.data.model.dmc

sealed class PanelEvent {
    data class NoEvent(val message: String? = null) : PanelEvent() // No active event
    data class SwitchDeck(val clientId: String?, val deckId: String) : PanelEvent()
    data class SwitchDeckNext(val clientId: String?) : PanelEvent()
    data class SwitchDeckPrevious(val clientId: String?) : PanelEvent()

    data class WaitForInput(
        val requestId: Long,
        val buttonId: String,
        val choices: String?,
        val message: String?,
        val timeoutAtMillis: Long?,
        val defaultInput: String?,
        val variableName: String
    ) : PanelEvent()

    /**
     * Unlike the other two waits, this one has no defaultInput field.
     */
    data class WaitForChoice(
        val requestId: Long,
        val buttonId: String,
        val choices: String?,
        val message: String?,
        val timeoutAtMillis: Long?,
        val variableName: String
    ) : PanelEvent()

    /**
     * Here choices is a list, while the other waits keep them in one nullable string.
     */
    data class WaitForMultiChoice(
        val requestId: Long,
        val buttonId: String,
        val choices: List<String>,
        val message: String?,
        val timeoutAtMillis: Long?,
        val defaultInput: String?,
        val variableName: String
    ) : PanelEvent()
    /**
     * errorMessage is non-null, unlike NoEvent's optional message.
     */
    data class CustomError(val errorMessage: String) : PanelEvent()
}
