/*
 * Tests deck choice and prompt rules on the DeckCacheRepository that the program's Koin graph
 * builds. Next and previous are checked against a deck list set directly in the repository's flow.
 * History is checked against decks recorded through getDeckFlow. Prompt choice parsing, the
 * time-left text and a deck list message handled through processJsonMessage are checked as well.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.eventually
import com.renvitor.android.melratia.startProgramKoin
import com.renvitor.android.melratia.ui.composables.formatPromptRemainingTime
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The rules deck switching and prompts rest on, in the repository as Koin builds it (no SAMMI
 * needed): the next, previous and history deck choice, and the prompt's choices and time left.
 */
class DeckRulesTest {
    /**
     * startProgramKoin runs as this property is set, so the repository comes from a restarted Koin
     * graph on a new home folder.
     */
    private val repository = startProgramKoin().get<DeckCacheRepository>()

    @Test
    fun nextPreviousAndHistoryChooseTheDeck() {
        // b is disabled, so it must be skipped by the next and previous steps.
        repository._deckListInfoFlow.value = listOf(DeckListInfo("a", "A"), DeckListInfo("b", "B", deckEnabled = false), DeckListInfo("c", "C"))
        // Next after a skips b and gives c. Next after c wraps to a. An id not in the list,
        // "gone", gives the first deck, a.
        assertEquals(listOf("c", "a", "a"), listOf("a", "c", "gone").map { repository.loadNextDeck(it) }, "disabled skipped, last wraps, unknown gives first")
        // Previous before a wraps to c. Previous before c skips b and gives a. Previous before the
        // disabled b also gives c.
        assertEquals(listOf("c", "a", "c"), listOf("a", "c", "b").map { repository.loadPreviousDeck(it) }, "first and disabled wrap to the last")

        // Each deck view opens its deck through getDeckFlow, which records it.
        listOf("a", "b").forEach { repository.getDeckFlow(it) }
        // With history a, b and the current deck b, going back twice gives a both times, and going
        // forward twice gives b both times.
        val steps = listOf(repository::loadHistoryPreviousDeck, repository::loadHistoryPreviousDeck, repository::loadHistoryNextDeck, repository::loadHistoryNextDeck)
        assertEquals(listOf("a", "a", "b", "b"), steps.map { it() }, "history stops at both ends")
        assertEquals("a", repository.loadHistoryPreviousDeck())
        repository.getDeckFlow("a")
        repository.getDeckFlow("c")
        // The history is a, b, c, because opening a through the history step added nothing. Going
        // back from c therefore gives b.
        assertEquals("b", repository.loadHistoryPreviousDeck(), "a deck opened by a history step is not recorded again")
        assertEquals("c", repository.loadHistoryNextDeck())
        assertEquals("c", repository.loadHistoryNextDeck(), "at the end: the shown deck, so no new view opens")
        repository.getDeckFlow("a")
        assertEquals("c", repository.loadHistoryPreviousDeck(), "the next deck opened is recorded")
    }

    @Test
    fun promptChoicesAreParsedAndTheTimeLeftShown() {
        assertEquals(listOf("Red", "Green"), repository.parseChoices("[\"Red\", \"Green\"]"))
        // The closing bracket is missing, yet the quotes are still removed from each part.
        assertEquals(listOf("a", "b"), repository.parseChoices("[\"a\", \"b\""), "text that is not JSON is split on commas")
        assertEquals(emptyList(), repository.parseChoices(" "))
        // 2345 ms is shown to one decimal place as "2.3 s", and a negative time shows as "0.0 s".
        assertEquals(listOf("2.3 s", "0.0 s"), listOf(2_345L, -500L).map(::formatPromptRemainingTime))
    }

    @Test
    fun aDeckListWhoseSuccessFlagIsANumberIsLoaded() {
        // The success flag is the number 1, not a boolean, and the crc 7 must come out as deckCRC
        // 7.0.
        repository.processJsonMessage("""{"data": {"requestName": "GetDeckList", "requestSuccess": 1, "responseData": {"deckList": [{"crc": 7, "deckId": "d1", "deckName": "One", "status": 1}]}}, "id": "1", "op": 5}""")
        // Polled, because the deck list may reach the flow some time after processJsonMessage
        // returns.
        eventually("the deck list loaded") { repository._deckListInfoFlow.value == listOf(DeckListInfo("d1", "One", deckCRC = 7.0)) }
    }
}
