package com.renvitor.android.melratia.data.model.dmc

/**
 * State of the websocket connection with SAMMI.
 */
sealed class WebsocketStatus {
    data object Disconnected : WebsocketStatus()
    data object Connecting : WebsocketStatus()
    data object Connected : WebsocketStatus()

    /**
     * The connection was lost and is being tried again; retriesRemaining counts the attempts left.
     */
    data class Reconnecting(val retriesRemaining: Int) : WebsocketStatus()
    data class Failed(val error: WebsocketError) : WebsocketStatus()
}
