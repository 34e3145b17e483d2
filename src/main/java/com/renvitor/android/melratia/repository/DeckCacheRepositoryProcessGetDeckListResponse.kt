/*
 * Replaces the deck list flow with the decks named in a get-deck-list response. While the
 * websocket stays connected, it then sends one GetDeckRequest per deck, 50 ms apart. It finishes
 * by calling fetchModifications and starts the image queue only when it is not already running.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.model.sammirequest.GetDeckRequest
import com.renvitor.android.melratia.data.model.sammiresponse.GetDeckListResponse
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

/**
 * Updates the Deck List Info flow (list of decks) from a GetDeckListResponse
 * and queues up requests for the individual decks present
 */
internal suspend fun DeckCacheRepository.processGetDeckListResponseBody(
    getDeckListResponse: GetDeckListResponse
) {
    // Each deck's status becomes deckEnabled and its crc becomes deckCRC. deckCached is left at
    // its default.
    val deckListUpdate: MutableList<DeckListInfo> = mutableListOf()
    for (deck in getDeckListResponse.data.responseData.deckList) {
        deckListUpdate.add(
            DeckListInfo(
                deckName = deck.deckName,
                deckId = deck.deckId,
                deckEnabled = deck.status,
                deckCRC = deck.crc
            )
        )
    }
    // Plain assignment replaces the whole list, so decks absent from the response drop out of the
    // flow.
    _deckListInfoFlow.value = deckListUpdate.toMutableList()
    for (deck in deckListUpdate) {
        // The connection is checked per deck. If it drops after 2 of 5 decks, the remaining 3 each
        // log a line and send nothing.
        if (websocketState.value is WebsocketStatus.Connected) {
            Napier.v { "Requesting deck info for ${deck.deckName}/${deck.deckId}" }
            val getDeckRequest = GetDeckRequest(
                data = GetDeckRequest.Data(
                    requestData = GetDeckRequest.Data.RequestData(
                        deckId = deck.deckId
                    )
                )
            )
            val jSonRequest = jsonBuilder.encodeToString(
                serializer = GetDeckRequest.serializer(),
                value = getDeckRequest
            )
            panelWebSocket.sendString(jSonRequest)
            // The pause spaces out the requests, so 10 decks take at least about 500 ms.
            delay(50L)
        } else {
            Napier.v { "WebSocket not connected, exiting deck info requests" }
        }
    }
    fetchModifications()
    // This check keeps a second image download pass from starting while one is still running.
    if (!imageQueueRunning) {
        // image queue is not running, start it
        processImageDownloadQueue()
    }
}
