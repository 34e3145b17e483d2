/*
 * Passes the text of each Text frame from a flow of websocket frames to
 * PanelWebSocket.handleWebsocketMessages and ignores every other frame type.
 */
package com.renvitor.android.melratia.network

import io.ktor.websocket.Frame
import io.ktor.websocket.readText

import kotlinx.coroutines.flow.FlowCollector

internal class TextFrameCollector(
    private val panelWebSocket: PanelWebSocket
) : FlowCollector<Frame> {
    override suspend fun emit(value: Frame) {
        if (value is Frame.Text) {
            panelWebSocket.handleWebsocketMessages(value.readText())
        }
    }
}
