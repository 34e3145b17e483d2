package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.WebsocketError
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.eventually
import com.renvitor.android.melratia.startProgramKoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import sammistandin.SammiStandIn
import java.net.ServerSocket
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/**
 * The network and repository layer as the program builds it (Koin), against the SAMMI stand-in.
 */
class DeckCacheRepositoryTest {
    private var standIn: SammiStandIn? = null
    private lateinit var koin: Koin
    private val repository get() = koin.get<DeckCacheRepository>()

    @AfterTest
    fun stop() {
        runCatching { repository.disconnectWebSocket() }
        standIn?.stop()
    }

    private fun connect(password: String? = null, standInPassword: String? = password, version: String = "2024.3.0"): WebsocketStatus {
        val server = SammiStandIn(password = standInPassword, sammiVersion = version, handshakeTimeoutMillis = 2_000, out = {})
        standIn = server
        val port = server.start()
        koin = startProgramKoin()
        repository.connectToWebsocket("127.0.0.1", "$port", password)
        return runBlocking {
            withTimeout(10_000) { repository.getWebsocketState().first { it is WebsocketStatus.Connected || it is WebsocketStatus.Failed } }
        }
    }

    @Test
    fun connectsWithAndWithoutPasswordAndReportsEachFailure() {
        assertEquals(WebsocketStatus.Connected, connect())
        stop()
        assertEquals(WebsocketStatus.Connected, connect(password = "secret"))
        stop()
        assertEquals(WebsocketStatus.Failed(WebsocketError.BAD_PASS), connect(password = "wrong", standInPassword = "secret"))
        stop()
        assertEquals(WebsocketStatus.Failed(WebsocketError.PASS_REQUIRED), connect(password = null, standInPassword = "secret"))
        stop()
        assertEquals(WebsocketStatus.Failed(WebsocketError.OLD_SAMMI_VERSION), connect(version = "2023.1.9"))
        stop()

        val closedPort = ServerSocket(0).use { it.localPort }
        koin = startProgramKoin()
        repository.connectToWebsocket("127.0.0.1", "$closedPort", null)
        val status = runBlocking { withTimeout(10_000) { repository.getWebsocketState().first { it is WebsocketStatus.Failed } } }
        assertEquals(WebsocketStatus.Failed(WebsocketError.REFUSED), status)
    }

    @Test
    fun decksButtonsAndImagesAreCachedAfterConnect() = runBlocking {
        connect()
        val deckList = withTimeout(10_000) { repository.getDeckListInfoFlow().first { it.size == 3 } }
        assertEquals(listOf("main" to true, "effects" to true, "archive" to false), deckList.map { it.deckId to it.deckEnabled })
        eventually("every deck stored") { deckList.all { repository.hasDeck(it.deckId) } }

        val buttons = withTimeout(10_000) { repository.getDeckButtons("main").first { list -> list.any { it.bgImage != null } } }
        val hello = buttons.first { it.buttonId == "hello" }
        assertEquals("Hello", hello.textLabel)
        assertEquals(2, hello.border)
        val deck = withTimeout(10_000) { repository.getDeckFlow("main").first { it.backgroundImage != null } }
        assertEquals(4, deck.totalColumns)
        eventually("every image requested") {
            standIn!!.requests.filter { it.requestName == "GetImage" }.map { it.requestData["fileName"].toString().trim('"') }.toSet() ==
                setOf("deck-background.png", "green-square.png", "yellow-circle.png")
        }
    }

    @Test
    fun pressedButtonTimerIsSetAndClearedAndModificationsReachTheButton() = runBlocking {
        connect()
        eventually("deck stored") { repository.hasDeck("main") }
        withTimeout(10_000) { repository.getDeckButtons("main").first { it.isNotEmpty() } }

        repository.triggerButtonPress("timer")
        val pressed = withTimeout(10_000) { repository.getDeckButtons("main").first { list -> list.first { it.buttonId == "timer" }.timerCompletionTimestamp > 0 } }
        assertTrue(pressed.first { it.buttonId == "timer" }.timerCompletionTimestamp > System.currentTimeMillis())
        withTimeout(10_000) { repository.getDeckButtons("main").first { list -> list.first { it.buttonId == "timer" }.timerCompletionTimestamp == 0L } }
        assertTrue(standIn!!.requests.any { it.requestName == "TriggerButton" })

        standIn!!.command("mod light-2 text=Dimmed color=0x0000FF border=4")
        val modified = withTimeout(10_000) { repository.getDeckButtons("main").first { list -> list.first { it.buttonId == "light-2" }.textLabel == "Dimmed" } }
        assertEquals(0x0000FF to 4, modified.first { it.buttonId == "light-2" }.let { it.backgroundColor to it.border })
        assertEquals("Light 1", modified.first { it.buttonId == "light-1" }.textLabel, "a modification keyed by a button id leaves its group alone")
    }

    @Test
    fun standInDeckCommandsChangeTheDeckList() = runBlocking {
        connect()
        withTimeout(10_000) { repository.getDeckListInfoFlow().first { it.size == 3 } }

        standIn!!.command("add-deck extra Extra from=effects")
        withTimeout(10_000) { repository.getDeckListInfoFlow().first { list -> list.any { it.deckId == "extra" } } }
        eventually("added deck's buttons stored") { runBlocking { repository.getDeckButtons("extra").first().isNotEmpty() } }

        standIn!!.command("order archive effects")
        val reordered = withTimeout(10_000) { repository.getDeckListInfoFlow().first { it.firstOrNull()?.deckId == "archive" } }
        assertEquals(listOf("archive", "effects", "main", "extra"), reordered.map { it.deckId })

        standIn!!.command("remove-deck effects")
        withTimeout(10_000) { repository.getDeckListInfoFlow().first { list -> list.none { it.deckId == "effects" } } }
        eventually("removed deck dropped from the database") { !repository.hasDeck("effects") }
    }

    @Test
    fun promptReachesThePanelEventFlowAndTheAnswerReachesSammi() = runBlocking {
        connect()
        standIn!!.command("pick \"Which colour?\" Red Green timeout=20000")
        val prompt = withTimeout(10_000) { repository.getPanelEventFlow().first { it is PanelEvent.WaitForMultiChoice } } as PanelEvent.WaitForMultiChoice
        assertEquals(listOf("Red", "Green"), prompt.choices)
        assertNotEquals(null, prompt.timeoutAtMillis)

        repository.sendWaitForMultiChoiceResponse(prompt.requestId, "Green")
        eventually("the answer reaches the stand-in") { standIn!!.replies.isNotEmpty() }
        val reply = assertNotNull(standIn!!.replies.single())
        assertEquals(Triple(prompt.requestId, "waitForMultiChoice", "Green"), Triple(reply.requestId, reply.type, reply.input))
        assertTrue(reply.matched)
    }
}
