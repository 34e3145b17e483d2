/*
 * Sends one GetImageRequest per non-empty entry in the list over the panel websocket, passing only
 * the file name from each path. A failed send is logged and the loop moves on to the next entry.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.sammirequest.GetImageRequest
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay

/**
 * Requests each non-empty image of the given list over the panel websocket,
 * pausing between entries.
 */
internal suspend fun DeckCacheRepository.processImageDownloadQueueBody(
    imageList: List<String>
) {
    for (image in imageList) {
        if (image.isNotEmpty()) {
            Napier.v { "Requesting image: $image" }
            // Cutting after the last "/" and then after the last "\\" turns "img/sub\\pic.png"
            // into "pic.png". A name with neither separator is sent unchanged.
            try {
                // create the request
                val getImageRequest = GetImageRequest(
                    data = GetImageRequest.Data(
                        requestData = GetImageRequest.Data.RequestData(
                            fileName = image.substringAfterLast("/")
                                .substringAfterLast("\\")
                        )
                    ),
                )
                val jSonRequest =
                    jsonBuilder.encodeToString(
                        serializer = GetImageRequest.serializer(),
                        value = getImageRequest
                    )
                panelWebSocket.sendString(jSonRequest)
            } catch (t: Throwable) {
                Napier.e("processImageDownloadQueue - send", t)
            }
        }
        // The pause runs for every entry, including empty ones, so 20 entries take at least 2
        // seconds.
        delay(100L)
    }
}
