/*
 * Caches a deck announced by the panel. It queues the background image and each button image for
 * download and upserts the deck row as enabled. It builds a button entity for each button and
 * appends the deck to the in-memory deck list flow, marked as cached. Last, it calls
 * fetchModifications and then processImageDownloadQueue, so images queued here are already pending
 * when the queue runs.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.sammievent.DeckAddedEvent

import io.github.aakira.napier.Napier

import kotlinx.coroutines.flow.update

/**
 * Process a deck added event from a panel.
 *
 * If the deck has a background image or one of its buttons has an image, a job will be queued to
 * retrieve the image.
 *
 * @param deckAddedEvent The [DeckAddedEvent] to process.
 * @return Unit
 */
internal suspend fun DeckCacheRepository.processDeckAddedEvent(
    deckAddedEvent: DeckAddedEvent
) {
    // An empty filename means the deck has no background image, so nothing is queued. The filename
    // is still stored on the deck row below.
    if (deckAddedEvent.data.eventData.deckData.backgroundImage.isNotEmpty()) {
        Napier.v {
            "Queuing deck image retrieval " + deckAddedEvent.data.eventData.deckData.backgroundImage
        }
        database.queueCachedImage(deckAddedEvent.data.eventData.deckData.backgroundImage)
    }
    Napier.d { "Updating deck " + deckAddedEvent.data.eventData.deckData.deckId + " in db" }
    // gridX becomes the column count and gridY the row count. The deck is written as enabled no
    // matter what the list flow held before.
    database.upsertSAMMIDeck(
        DeckEntity(
            deckId = deckAddedEvent.data.eventData.deckData.deckId,
            deckName = deckAddedEvent.data.eventData.deckData.deckName,
            enabled = true,
            bgImageFilename = deckAddedEvent.data.eventData.deckData.backgroundImage,
            totalColumns = deckAddedEvent.data.eventData.deckData.gridX.toInt(),
            totalRows = deckAddedEvent.data.eventData.deckData.gridY.toInt(),
            backgroundColor = deckAddedEvent.data.eventData.deckData.backgroundColor.toInt()
        )
    )
    // An empty button list skips all button handling, and the deck row above is still saved.
    if (deckAddedEvent.data.eventData.deckData.buttonList.isNotEmpty()) {
        Napier.d {
            "Adding/Updating deck " + deckAddedEvent.data.eventData.deckData.deckId + " buttons to DB"
        }
        val buttonAddList = mutableListOf<DeckButtonEntity>()
        // The deck id comes from the enclosing deck, not from the button, so every button entity
        // is tied to this deck.
        for (button in deckAddedEvent.data.eventData.deckData.buttonList) {
            // Panel flags arrive as Booleans, decoded by DoubleToBooleanDeserializer.
            buttonAddList.add(
                DeckButtonEntity(
                    buttonId = button.buttonId,
                    groupId = button.groupId,
                    deckId = deckAddedEvent.data.eventData.deckData.deckId,
                    textLabel = button.text,
                    border = button.border.toInt(),
                    backgroundColor = button.color.toInt(),
                    isTransparent = button.isTransparent,
                    width = button.width,
                    height = button.height,
                    xPos = button.x,
                    yPos = button.y,
                    switchDeck = button.switchDeck,
                    overlapEnabled = button.overlappable,
                    allowQueue = button.queueable,
                    pressType = button.pressType.toInt(),
                    bgImageFilename = button.image,
                    imageStretch = button.stretch
                )
            )
            // A queue call is made once per button with an image, so buttons that share a filename
            // queue it once each.
            if (button.image.isNotEmpty()) {
                database.queueCachedImage(button.image)
            }
        }
    }
    // update reads the current list and appends to it in one step, so a concurrent change to the
    // flow is not overwritten. The new entry is marked enabled and cached.
    _deckListInfoFlow.update { deckList ->
        deckList + DeckListInfo(
            deckId = deckAddedEvent.data.eventData.deckData.deckId,
            deckName = deckAddedEvent.data.eventData.deckData.deckName,
            deckEnabled = true,
            deckCached = true
        )
    }
    // This runs after the deck row and the image queue entries are written, so both are in place
    // when it is called.
    fetchModifications()
    processImageDownloadQueue()
}
