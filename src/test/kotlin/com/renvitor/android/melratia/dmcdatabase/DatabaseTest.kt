/*
 * Checks that Database.applyButtonMods lays modified values over the stored base values of deck
 * buttons, choosing the buttons by group or by a single button id, and reads the result back
 * through getDeckButtons. Before each test the home folder is replaced by a new temporary one and
 * a new Database is opened on it, so each test starts with no rows.
 */
package com.renvitor.android.melratia.dmcdatabase

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.useFreshHome
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

class DatabaseTest {
    /**
     * Set in openDatabase before every test, so each test gets its own Database.
     */
    private lateinit var database: Database

    @BeforeTest
    fun openDatabase() {
        // This must run before the Database is built, so that the SQLite file is created under the
        // new temporary home and not under one used earlier.
        useFreshHome()
        database = Database(JvmDatabaseDriverFactory())
    }

    /**
     * Every button is on deck d1, so getDeckButtons("d1") returns all of them. The base values,
     * such as label "Label <id>" and border 2, are what an unchanged button must still show.
     */
    private fun button(id: String, group: String? = null) = DeckButtonEntity(
        buttonId = id, groupId = group, deckId = "d1", textLabel = "Label $id", border = 2,
        backgroundColor = 0x0000FF, width = 0.25, height = 0.5, xPos = 0.5, yPos = 0.25,
        switchDeck = "d2", pressType = 0, bgImageFilename = "b.png", borderColor = 0x00FF00.toDouble(),
        fontColor = 0xFFFFFF.toDouble(), fontShadow = false
    )

    @Test
    fun modificationIsAppliedOverBaseValuesByButtonOrGroup() = runBlocking {
        // b1 and b2 share group g, while b3 and b4 have no group.
        database.insertDeckButtons(listOf(button("b1", group = "g"), button("b2", group = "g"), button("b3"), button("b4")))
        // The button id "none" matches no inserted button, so only groupId "g" chooses the
        // buttons: b1 and b2.
        database.applyButtonMods(
            modTextLabel = "Changed", modBorder = 5, modImageFilename = null, modBackgroundColor = 0x00FFFF,
            buttonId = "none", groupId = "g", modFontColor = 0x000000, modFontShadow = true, modBorderColor = 0xFF0000
        )
        val buttons = database.getDeckButtons("d1").first().associateBy { it.buttonId }
        for (id in listOf("b1", "b2")) {
            val b = buttons.getValue(id)
            // The expected values, in order: label, border, background color, font color, font
            // shadow and border color.
            assertEquals(listOf<Any?>("Changed", 5, 0x00FFFF, 0x000000, true, 0xFF0000),
                listOf(b.textLabel, b.border, b.backgroundColor, b.fontColor, b.fontShadow, b.borderColor))
        }
        assertEquals("Label b3", buttons.getValue("b3").textLabel, "a button outside the group keeps its base values")
        assertEquals(2, buttons.getValue("b3").border)

        // A null group with only a label set changes the single button b3 and leaves its other
        // fields as they were.
        database.applyButtonMods(
            modTextLabel = "Only b3", modBorder = null, modImageFilename = null, modBackgroundColor = null,
            buttonId = "b3", groupId = null, modFontColor = null, modFontShadow = null, modBorderColor = null
        )
        val ungrouped = database.getDeckButtons("d1").first().associateBy { it.buttonId }
        assertEquals(listOf("Only b3", "Label b4"), listOf("b3", "b4").map { ungrouped.getValue(it).textLabel }, "a button without a group is changed alone")
    }
}
