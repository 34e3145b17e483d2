/*
 * Replaces the in-memory deck list with the panel's list. While the websocket is connected, it
 * then sends one GetDeckRequest per deck, 50 ms apart, so each deck's full data is fetched. It
 * finishes by calling fetchModifications and starting the image queue unless imageQueueRunning is
 * set.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.model.sammirequest.GetDeckRequest
import com.renvitor.android.melratia.data.model.sammiresponse.GetDeckListResponse

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay

/**
 * Process a deck list response from a panel.
 *
 * @param getDeckListResponse The [GetDeckListResponse] to process.
 * @return Unit
 */
internal suspend fun DeckCacheRepository.processGetDeckListResponse(
    getDeckListResponse: GetDeckListResponse
) {
    // The status arrives decoded to a Boolean (enabled), and each entry keeps its CRC.
    val deckListUpdate = mutableListOf<DeckListInfo>()
    for (deck in getDeckListResponse.data.responseData.deckList) {
        // deckCached is not passed here, so every entry gets the DeckListInfo default for it.
        val deckListInfo = DeckListInfo(
            deckId = deck.deckId,
            deckName = deck.deckName,
            deckEnabled = deck.status,
            deckCRC = deck.crc
        )
        deckListUpdate.add(deckListInfo)
    }
    // The flow is set before any deck request is sent, so observers see the list before any deck
    // details arrive.
    _deckListInfoFlow.value = deckListUpdate.toMutableList()
    for (deck in deckListUpdate) {
        // The connection is checked per deck. If it drops partway through, the remaining decks are
        // skipped and one log line is written for each of them.
        if (websocketState.value is WebsocketStatus.Connected) {
            Napier.v {
                "Requesting deck info for " + deck.deckName + "/" + deck.deckId
            }
            panelWebSocket.sendString(
                jsonString = jsonBuilder.encodeToString(
                    serializer = GetDeckRequest.serializer(),
                    value = GetDeckRequest(
                        data = GetDeckRequest.Data(
                            requestData = GetDeckRequest.Data.RequestData(
                                deckId = deck.deckId
                            )
                        )
                    )
                )
            )
            // This spaces the requests out, so ten decks take about 500 ms.
            delay(timeMillis = 50)
        } else {
            Napier.v { "WebSocket not connected, exiting deck info requests" }
        }
    }
    fetchModifications()
    // The check keeps a second download pass from starting while one is already marked as running.
    if (!imageQueueRunning) processImageDownloadQueue()
}
