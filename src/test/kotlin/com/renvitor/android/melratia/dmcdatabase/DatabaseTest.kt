package com.renvitor.android.melratia.dmcdatabase

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.entities.SavedServerEntity
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.solidPngBase64
import com.renvitor.android.melratia.useFreshHome
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class DatabaseTest {
    private lateinit var database: Database

    @BeforeTest
    fun openDatabase() {
        useFreshHome()
        database = Database(JvmDatabaseDriverFactory())
    }

    private fun button(id: String, group: String? = null) = DeckButtonEntity(
        buttonId = id, groupId = group, deckId = "d1", textLabel = "Label $id", border = 2,
        backgroundColor = 0x0000FF, width = 0.25, height = 0.5, xPos = 0.5, yPos = 0.25,
        switchDeck = "d2", pressType = 0, bgImageFilename = "b.png", borderColor = 0x00FF00.toDouble(),
        fontColor = 0xFFFFFF.toDouble(), fontShadow = false
    )

    @Test
    fun deckAndButtonsAreStoredAndReadBack() = runBlocking {
        database.upsertSAMMIDeck(DeckEntity(deckId = "d1", deckName = "Main", enabled = false, totalColumns = 4, totalRows = 3, backgroundColor = 0x123456))
        database.insertDeckButtons(listOf(button("b1"), button("b2")))

        val deck = withTimeout(5_000) { database.getSAMMIDeckFlow("d1").first() }
        assertEquals(listOf("Main", "false", "4", "3", "${0x123456}"),
            listOf(deck.deckName, "${deck.deckEnabled}", "${deck.totalColumns}", "${deck.totalRows}", "${deck.backgroundColor}"))
        val buttons = database.getDeckButtons("d1").first()
        assertEquals(listOf("b1", "b2"), buttons.map { it.buttonId }.sorted())
        val b1 = buttons.first { it.buttonId == "b1" }
        assertEquals("Label b1", b1.textLabel)
        assertEquals(0x0000FF, b1.backgroundColor)
        assertEquals(0x00FF00, b1.borderColor)
        assertEquals(0xFFFFFF, b1.fontColor)
        assertEquals(false, b1.fontShadow)
        assertEquals(listOf(0.25, 0.5, 0.5, 0.25), listOf(b1.width, b1.height, b1.xPos, b1.yPos))
        assertEquals("d2", b1.switchDeck)
        assertNull(b1.bgImage, "the image is not cached yet")
        assertEquals(true, database.hasDeck("d1"))

        database.deleteDeck("d1")
        assertEquals(false, database.hasDeck("d1"))
    }

    @Test
    fun modificationIsAppliedOverBaseValuesByButtonOrGroup() = runBlocking {
        database.insertDeckButtons(listOf(button("b1", group = "g"), button("b2", group = "g"), button("b3")))
        database.applyButtonMods(
            modTextLabel = "Changed", modBorder = 5, modImageData = null, modBackgroundColor = 0x00FFFF,
            buttonId = "none", groupId = "g", modFontColor = 0x000000, modFontShadow = true, modBorderColor = 0xFF0000
        )
        val buttons = database.getDeckButtons("d1").first().associateBy { it.buttonId }
        for (id in listOf("b1", "b2")) {
            val b = buttons.getValue(id)
            assertEquals(listOf<Any?>("Changed", 5, 0x00FFFF, 0x000000, true, 0xFF0000),
                listOf(b.textLabel, b.border, b.backgroundColor, b.fontColor, b.fontShadow, b.borderColor))
        }
        assertEquals("Label b3", buttons.getValue("b3").textLabel, "a button outside the group keeps its base values")
        assertEquals(2, buttons.getValue("b3").border)
    }

    @Test
    fun cachedImageReachesTheDeckBackgroundAndButtons() = runBlocking {
        database.upsertSAMMIDeck(DeckEntity(deckId = "d1", deckName = "Main", bgImageFilename = "bg.png"))
        database.insertDeckButtons(listOf(button("b1")))
        database.queueCachedImage("bg.png")
        database.queueCachedImage("b.png")
        assertEquals(setOf("bg.png", "b.png"), database.getUncachedImages().first().toSet())

        val withoutImage = withTimeout(5_000) { database.getSAMMIDeckFlow("d1").first() }
        assertNull(withoutImage.backgroundImage)

        database.updateCachedImageData("bg.png", solidPngBase64(size = 6))
        database.updateCachedImageData("b.png", solidPngBase64(size = 4))
        val deck = withTimeout(5_000) { database.getSAMMIDeckFlow("d1").first { it.backgroundImage != null } }
        assertEquals(6, assertNotNull(deck.backgroundImage).width)
        assertEquals(4, assertNotNull(database.getDeckButtons("d1").first().single().bgImage).width)
        assertEquals(emptyList(), database.getUncachedImages().first())
    }

    @Test
    fun savedServersAndUserPreferencesAreStoredAndReadBack() = runBlocking {
        database.upsertSavedServer(SavedServerEntity(serverId = null, serverUrl = "127.0.0.1", serverPort = "9470", serverPassword = "pw"))
        val saved = database.getAllSavedServers().first().single()
        assertEquals(listOf<Any?>("127.0.0.1", "9470", "pw"), listOf(saved.serverUrl, saved.serverPort, saved.serverPassword))

        database.upsertSavedServer(SavedServerEntity(serverId = saved.serverId, serverUrl = "localhost", serverPort = "9471"))
        assertEquals("localhost", database.getSavedServer(saved.serverId)?.serverUrl)
        database.deleteSavedServer(saved.serverId)
        assertEquals(emptyList(), database.getAllSavedServers().first())

        assertEquals("DeckMate Control", database.getUserPreferences().first().clientName, "defaults before anything is stored")
        database.setUserPreferences(UserPreferencesEntity(
            keepDeviceOn = false, connectRecovery = true, rememberServer = true, autoConnect = true, autoSave = null,
            storedUrl = "localhost", storedPort = "9470", storedPassword = null, buttonCornerSize = 4, clientName = "Panel",
            showDeactivatedDecks = true, useButtonGradients = false, useTextShadows = false, desktopUpdateCheck = false,
            rememberLastDeck = null, lastDeckId = null
        ))
        val preferences = database.getUserPreferences().first()
        assertEquals(listOf<Any?>(false, true, true, true, false, "localhost", 4, "Panel", true, false, false, false),
            with(preferences) { listOf(keepDeviceOn, connectRecovery, rememberServer, autoConnect, autoSave, storedUrl, buttonCornerSize, clientName, showDeactivatedDecks, useButtonGradients, useTextShadows, desktopUpdateCheck) })
    }
}
