package com.renvitor.android.melratia.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * A minimal, stateless handler for new panel messages.
 *
 * It has one responsibility: receive a raw message and pass it to the repository for processing.
 *
 * @param repository The repository that contains the logic to process messages.
 */
internal class PanelMessageCollector(
    private val repository: DeckCacheRepository
) : FlowCollector<String> {
    /**
     * Each emitted string is handed to the repository, and emit suspends until processing
     * finishes, so the next message waits.
     */
    override suspend fun emit(panelMessage: String) {
        repository.processJsonMessage(panelMessage)
    }
}
