package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.sammirequest.GetImageRequest
import com.renvitor.android.melratia.network.PanelWebSocket

import io.github.aakira.napier.Napier

import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString

/**
 * Sends image download requests to the panel via WebSocket, pausing between entries.
 *
 * @param repository provides the panel socket and the JSON encoder
 */
internal class ImageDownloadQueueSender(
    private val repository: DeckCacheRepository
) {

    /**
     * Entries are sent one at a time, in list order; empty strings are skipped but still wait
     * their turn.
     */
    suspend operator fun invoke(images: List<String>) {
        images.forEach {
            if (it.isNotEmpty()) {
                Napier.v { "Requesting image: $it" }
                // A failed send is only logged, so the remaining entries are still requested.
                try {
                    repository.panelWebSocket.sendString(
                        repository.jsonBuilder.encodeToString(
                            GetImageRequest(
                                GetImageRequest.Data(
                                    requestData = GetImageRequest.Data.RequestData(
                                        // Only the file name is requested, whatever the path separator
                                        it.substringAfterLast("/").substringAfterLast("\\")
                                    )
                                )
                            )
                        )
                    )
                } catch (ex: Throwable) {
                    Napier.e("processImageDownloadQueue - send", ex)
                }
            }
            // Runs for every entry, including skipped ones, so five entries take at least 500 ms.
            delay(100)
        }
    }
}
