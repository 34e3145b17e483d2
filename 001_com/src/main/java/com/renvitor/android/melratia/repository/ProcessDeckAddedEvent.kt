package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.sammievent.DeckAddedEvent

import io.github.aakira.napier.Napier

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
    // An empty background image name means the deck has none, so nothing is queued for download.
    if (deckAddedEvent.data.eventData.deckData.backgroundImage.isNotEmpty()) {
        Napier.v {
            "Queuing deck image retrieval " + deckAddedEvent.data.eventData.deckData.backgroundImage
        }
        database.queueCachedImage(deckAddedEvent.data.eventData.deckData.backgroundImage)
    }
    Napier.d { "Updating deck " + deckAddedEvent.data.eventData.deckData.deckId + " in db" }
    // The deck is always stored as enabled; grid sizes and color are converted with toInt.
    database.upsertSAMMIDeck(
        DeckEntity(
            deckId = deckAddedEvent.data.eventData.deckData.deckId,
            deckName = deckAddedEvent.data.eventData.deckData.deckName,
            deckEnabled = true,
            deckBackgroundImage = deckAddedEvent.data.eventData.deckData.backgroundImage,
            deckXGridLocations = deckAddedEvent.data.eventData.deckData.gridX.toInt(),
            deckYGridLocations = deckAddedEvent.data.eventData.deckData.gridY.toInt(),
            deckColor = deckAddedEvent.data.eventData.deckData.backgroundColor.toInt()
        )
    )
    if (deckAddedEvent.data.eventData.deckData.buttonList.isNotEmpty()) {
        Napier.d {
            "Adding/Updating deck " + deckAddedEvent.data.eventData.deckData.deckId + " buttons to DB"
        }
        val buttonAddList = mutableListOf<DeckButtonEntity>()
        for (button in deckAddedEvent.data.eventData.deckData.buttonList) {
            // Panel flags arrive as numbers, and only exactly 1.0 becomes true, so 0.0 or 0.5 both
            // become false.
            buttonAddList.add(
                DeckButtonEntity(
                    buttonId = button.buttonId,
                    buttonGroupId = button.groupId,
                    deckId = deckAddedEvent.data.eventData.deckData.deckId,
                    buttonText = button.text,
                    buttonBorderType = button.border.toInt(),
                    buttonColor = button.color.toInt(),
                    buttonTransparent = button.isTransparent == 1.0,
                    buttonWidth = button.width,
                    buttonHeight = button.height,
                    buttonXLocation = button.x,
                    buttonYLocation = button.y,
                    buttonSwitchDeck = button.switchDeck,
                    buttonOverlapable = button.overlappable == 1.0,
                    buttonQueuable = button.queueable == 1.0,
                    buttonPressType = button.pressType.toInt(),
                    buttonImage = button.image,
                    buttonStretch = button.stretch == 1.0
                )
            )
            // Each button image is queued on its own, and buttons with an empty image name are
            // skipped.
            if (button.image.isNotEmpty()) {
                database.queueCachedImage(button.image)
            }
        }
    }
    // The new deck is appended at the end of the current list, marked enabled and cached.
    val deckListUpdate = _deckListInfoFlow.value.toMutableList()
    deckListUpdate.add(
        DeckListInfo(
            deckId = deckAddedEvent.data.eventData.deckData.deckId,
            deckName = deckAddedEvent.data.eventData.deckData.deckName,
            deckEnabled = true,
            deckCached = true
        )
    )
    _deckListInfoFlow.emit(deckListUpdate)
    // Image downloads start only after the deck is stored and the list is published, so the images
    // queued above are included.
    fetchModifications()
    processImageDownloadQueue()
}
