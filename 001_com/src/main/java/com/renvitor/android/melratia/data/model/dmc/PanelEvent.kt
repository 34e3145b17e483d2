package com.renvitor.android.melratia.data.model.dmc

/**
 * Represents different types of panel events
 */
sealed class PanelEvent {
    data class NoEvent(val message: String? = null) : PanelEvent()
    data class SwitchDeck(val clientId: String?, val deckId: String) : PanelEvent()
    data class SwitchDeckNext(val clientId: String?) : PanelEvent()
    data class SwitchDeckPrevious(val clientId: String?) : PanelEvent()
    /**
     * Only variableName is required; timeoutAfter accepts any type, so readers must check its
     * runtime type before use.
     */
    data class WaitForInput(
        val choices: List<String>?,
        val message: String?,
        val timeoutAfter: Any?,
        val defaultInput: String?,
        val variableName: String
    ) : PanelEvent()
    data class CustomError(val errorMessage: String) : PanelEvent()
}
