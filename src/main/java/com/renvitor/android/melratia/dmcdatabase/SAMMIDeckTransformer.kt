package com.renvitor.android.melratia.dmcdatabase

import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// Turns each deck record into a deck flow that follows its cached background image.
internal class SAMMIDeckTransformer(
    private val database: Database
) : suspend (FlowCollector<SAMMIDeck?>, Database.DeckRecord?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<SAMMIDeck?>, deckRecord: Database.DeckRecord?) {
        val flow: Flow<SAMMIDeck?> = if (deckRecord == null) {
            flowOf(null)
        } else {
            // A blank or absent filename falls back to one null image, so the deck still emits once.
            val imageDataFlow = deckRecord.backgroundImageFilename?.takeIf { it.isNotBlank() }
                ?.let { filename ->
                    database.getCachedImageData(filename)
                } ?: flowOf(null)

            imageDataFlow.map { imageData ->
                database.mapToSAMMIDeck(
                    deckRecord.deckId,
                    deckRecord.deckName,
                    deckRecord.deckEnabled,
                    imageData,
                    deckRecord.totalColumns,
                    deckRecord.totalRows,
                    deckRecord.backgroundColor,
                )
            }
        }
        // emitAll suspends until the inner flow completes, so this call returns only when the
        // image flow ends.
        collector.emitAll(flow)
    }
}
