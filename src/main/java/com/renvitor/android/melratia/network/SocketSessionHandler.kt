/*
 * Runs one connected websocket session for PanelWebSocket. It stores the session on the socket,
 * may save the server as an entry, and then passes the text of each frame to
 * handleWebsocketMessages until the session goes quiet or closes. Any frames left over are drained
 * through TextFrameCollector. If the state still reads Connected afterwards, the loss is reported
 * as Reconnecting or Failed, depending on the recovery preference and the retries remaining.
 */
package com.renvitor.android.melratia.network

import com.renvitor.android.melratia.data.model.dmc.WebsocketError
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.entities.SavedServerEntity

import io.github.aakira.napier.Napier
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.readText

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.consumeAsFlow

internal class SocketSessionHandler(
    private val socket: PanelWebSocket
) {
    suspend fun run(webSocket: DefaultClientWebSocketSession) {
        socket.socketSession = webSocket
        if (socket.userPreferences.autoSave) {
            Napier.d { "Adding saved server entry" }
            with(socket) {
                // The !! calls throw if the cached URL or port is null, so auto-save needs both
                // set before run is called; the entry's id is passed as null.
                this.savedServerRepository.upsert(
                    SavedServerEntity(
                        null,
                        cachedServerUrl!!,
                        cachedServerPort!!,
                        cachedServerPassword
                    )
                )
            }
        }

    // Websocket command input loop for collecting input
        while (webSocket.isActive) {
            // Waits up to 20 seconds for a frame; a null result ends the loop. A session closed by
            // the server closes incoming, which gives null too.
            val rawFrame = withTimeoutOrNull(20_000) {
                webSocket.incoming.receiveCatching().getOrNull()
            }

            if (rawFrame == null) {
                Napier.v { "No websocket frame received for 20s; exiting receive loop" }
                break
            }

            // Non-text frames, such as binary or ping frames, are received and then dropped.
            if (rawFrame is Frame.Text) {
                socket.handleWebsocketMessages(rawFrame.readText())
            }
        }

        val webSocketEvents = webSocket.incoming.consumeAsFlow()
        webSocketEvents.collect(TextFrameCollector(socket))

        // Only a Connected state counts as a lost connection; any other state is left unchanged.
        if (socket._websocketState.value is WebsocketStatus.Connected) {
            if (socket.userPreferences.connectRecovery &&
                socket.connectRetriesRemaining > 0
            ) {
                socket._websocketState.value = WebsocketStatus.Reconnecting(socket.connectRetriesRemaining)
                Napier.e { "Connection Lost With Retries - new socket state: ${socket._websocketState.value}" }
                // When retries remain, run pauses 5 seconds before it returns.
                delay(5_000)
            } else {
                socket._websocketState.value = WebsocketStatus.Failed(WebsocketError.SAMMI_DISCONNECT)
                Napier.e { "Connection Lost - new socket state: ${socket._websocketState.value}" }
            }
        }

    }

}
