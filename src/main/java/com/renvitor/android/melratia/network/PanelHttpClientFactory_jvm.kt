/*
 * Builds a Ktor HttpClient on the CIO engine with the WebSockets plugin installed.
 */
package com.renvitor.android.melratia.network

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets

fun createPanelHttpClient(): HttpClient = HttpClient(CIO) {
    install(WebSockets)
}
