/*
 * Stores a fetched deck response in the local cache. The deck row is upserted first, and its
 * background image is queued for caching. The matching entry in the deck list flow is then flagged
 * as cached. Finally the deck's buttons are converted to entities, their images are queued, and
 * the buttons are inserted in one batch.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.model.sammiresponse.GetDeckResponse
import io.github.aakira.napier.Napier
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * As an extension on DeckCacheRepository, it works directly on that repository's database and
 * _deckListInfoFlow.
 */
suspend fun DeckCacheRepository.saveGetDeckResponse(getDeckResponse: GetDeckResponse){
    val deckId = getDeckResponse.data.responseData.deckData.deckId
    database.upsertSAMMIDeck(
        DeckEntity(
            deckId = deckId,
            deckName = getDeckResponse.data.responseData.deckData.deckName,
            enabled = getDeckResponse.data.responseData.deckData.status,
            bgImageFilename = getDeckResponse.data.responseData.deckData.backgroundImage,
            totalColumns = getDeckResponse.data.responseData.deckData.gridX.toInt(),
            totalRows = getDeckResponse.data.responseData.deckData.gridY.toInt(),
            backgroundColor = getDeckResponse.data.responseData.deckData.backgroundColor.toInt()
        )
    )
    // The background image is queued only when it is non-null.
    if(getDeckResponse.data.responseData.deckData.backgroundImage != null) {
        // Queue the deck's background image for caching
        database.queueCachedImage(getDeckResponse.data.responseData.deckData.backgroundImage)
    }
    /**
     * Mark this deck as selected in _deckListInfoFlow
     *
     */
    // update reads and writes the list in one step, so a deck marked meanwhile by another
    // response is not lost.
    _deckListInfoFlow.update { deckList ->
        val updatedDeckList = deckList.toMutableList()
        // indexOfFirst gives -1 when the deck is not in the list.
        val deckIndex = updatedDeckList.indexOfFirst { it.deckId == deckId }
        // On -1 the original list is returned, so the flow keeps its current value.
        if (deckIndex >= 0){
            // copy replaces only the matched element inside the copied list. Collectors receive a
            // new list instance, and the old list is never mutated.
            updatedDeckList[deckIndex] = updatedDeckList[deckIndex].copy(deckCached = true)
            updatedDeckList
        } else deckList
    }
    // With an empty button list, both the batch insert and the delay are skipped.
    if(getDeckResponse.data.responseData.deckData.buttonList.isNotEmpty()) {
        Napier.d {"Adding/Updating deck ${deckId} buttons to DB"}
        val buttonAddList: MutableList<DeckButtonEntity> = mutableListOf()
        for (button in getDeckResponse.data.responseData.deckData.buttonList) {
            // Writing fontShadow == true maps both a null and a false flag to false.
            buttonAddList.add(
                DeckButtonEntity(
                    buttonId = button.buttonId,
                    groupId = button.groupId,
                    deckId = getDeckResponse.data.responseData.deckData.deckId,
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

            // Only non-empty button image names are queued, once per button inside the loop.
            if(button.image.isNotEmpty()) {
                // Queue the button image for caching
                database.queueCachedImage(button.image)
            }
        }
        // All button entities are written in a single call after the loop finishes. The caller is
        // then suspended for 50 ms before returning.
        database.insertDeckButtons(buttonAddList)
        delay(50)
    }
}
