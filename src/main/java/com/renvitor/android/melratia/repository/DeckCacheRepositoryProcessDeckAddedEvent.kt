/*
 * Handles a deck-added event by writing the deck and its buttons into the local database and
 * queuing every non-empty deck or button image for download. It then appends the deck to the
 * in-memory deck list flow. The steps run in a fixed order: image queueing and database writes
 * first, then the flow update, then fetchModifications and processImageDownloadQueue, so both
 * calls come after this event's images are queued.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.sammievent.DeckAddedEvent
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.update

internal suspend fun DeckCacheRepository.processDeckAddedEventBody(deckAddedEvent: DeckAddedEvent) {
    // An empty background filename is never queued, so the image cache only receives real names.
    if (deckAddedEvent.data.eventData.deckData.backgroundImage.isNotEmpty()) {
        // queue the image to be downloaded
        Napier.v { "Queuing deck image retrieval ${deckAddedEvent.data.eventData.deckData.backgroundImage}" }
        database.queueCachedImage(deckAddedEvent.data.eventData.deckData.backgroundImage)
    }

    Napier.d { "Updating deck ${deckAddedEvent.data.eventData.deckData.deckId} in db" }
    // The deck is always stored as enabled, whatever the event carries. Grid size and colour are
    // converted with toInt() to fit the entity's fields.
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

    // With no buttons, insertDeckButtons is not called at all, and the deck row stands alone.
    if (deckAddedEvent.data.eventData.deckData.buttonList.isNotEmpty()) {
        Napier.d { "Adding/Updating deck ${deckAddedEvent.data.eventData.deckData.deckId} buttons to DB" }
        // All entities are built first so the buttons go to the database in one insert after the
        // loop.
        val buttonAddList: MutableList<DeckButtonEntity> = ArrayList()
        for (button in deckAddedEvent.data.eventData.deckData.buttonList) {
            // Each row takes its deckId from the deck rather than the button. The fontShadow ==
            // true comparison stores false unless the value is exactly true.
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
                    imageStretch = button.stretch,
                    borderColor = button.borderColor,
                    fontColor = button.fontColor,
                    fontShadow = button.fontShadow == true
                )
            )
            // Button images are queued one by one inside the same loop. Empty names are skipped,
            // as with the deck background.
            if (button.image.isNotEmpty()) {
                // queue the image to be downloaded
                database.queueCachedImage(button.image)
            }
        }
        database.insertDeckButtons(buttonAddList)
    }

    // update applies the lambda to the current list and publishes a new list with this deck added
    // at the end. deckCached is true because the database now holds the deck, and deckCRC keeps
    // its constructor default.
    _deckListInfoFlow.update { deckList ->
        deckList + DeckListInfo(
            deckName = deckAddedEvent.data.eventData.deckData.deckName,
            deckId = deckAddedEvent.data.eventData.deckData.deckId,
            deckEnabled = true,
            deckCached = true
        )
    }
    // Unlike the deck-list path, the image queue is started here without checking
    // imageQueueRunning.
    fetchModifications()
    processImageDownloadQueue()
}
