package com.renvitor.android.melratia.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.renvitor.android.melratia.ProgramUnderTest
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.SAMMIButton
import com.renvitor.android.melratia.eventually
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.runOnUiThread
import com.renvitor.android.melratia.solidPngBase64
import com.renvitor.android.melratia.ui.composables.DeckButton
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DefaultDeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent
import com.renvitor.android.melratia.ui.screenevents.DeckViewScreenEvent
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import sammistandin.SammiStandIn
import java.io.File
import java.nio.file.Files
import java.util.Base64
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Jobs 4 to 8 (deck select, deck view, pressing, switching, prompts) through the screen components
 * as Koin and DefaultRootComponent build them, against the SAMMI stand-in; then the timer rules
 * they rest on. The stand-in's data is the stubs/ data plus extra.png, an image no deck names.
 */
class DeckScreensTest {
    private val dataDir = Files.createTempDirectory("sammi-data").toFile().also { dir ->
        File("stubs/sammi-data.json").copyTo(File(dir, "sammi-data.json"))
        File("stubs/images").copyRecursively(File(dir, "images"))
        // Written here rather than kept in stubs/images, so the mod test can point a button at an
        // image the cache has not fetched yet.
        File(dir, "images/extra.png").writeBytes(Base64.getDecoder().decode(solidPngBase64()))
    }
    private val standIn = SammiStandIn(dataFile = File(dataDir, "sammi-data.json"), out = {})
    private lateinit var program: ProgramUnderTest
    /**
     * Both getters read program on every use, so they follow the program built for the current
     * test; using them before setup throws, because program is lateinit.
     */
    private val root get() = program.root
    private val repository get() = program.koin.get<DeckCacheRepository>()

    @BeforeTest
    fun connectAndOpenDeckSelect() {
        val port = standIn.start()
        program = ProgramUnderTest()
        repository.connectToWebsocket("127.0.0.1", "$port", null)
        // Later tests rely on this: main must hold exactly 9 buttons and effects exactly 3 before
        // any screen event is sent.
        eventually("decks and their buttons stored") {
            repository.hasDeck("main") && repository.hasDeck("effects") &&
                runBlocking { listOf("main", "effects").map { repository.getDeckButtons(it).first().size } } == listOf(9, 3)
        }
        // Leaves deck select on top of the stack, which the deckSelect() cast below needs.
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.OnSelectDeck) }
    }

    @AfterTest
    fun stop() {
        runCatching { repository.disconnectWebSocket() }
        standIn.stop()
    }

    /**
     * Throws ClassCastException when another screen is active, so each call also checks which
     * screen is shown.
     */
    private fun deckSelect() =
        (root.navChildStack.value.active.instance as RootComponent.Child.DeckSelectScreen).component as DefaultDeckSelectScreenComponent

    private fun deckView() =
        (root.navChildStack.value.active.instance as RootComponent.Child.DeckViewScreen).component as DefaultDeckViewScreenComponent

    /**
     * The component is looked up and the event sent inside the same UI-thread block, so the screen
     * cannot change between the two.
     */
    private fun deckSelect(event: DeckSelectScreenEvent) = runOnUiThread { deckSelect().onEvent(event) }

    private fun deckView(event: DeckViewScreenEvent) = runOnUiThread { deckView().onEvent(event) }

    /**
     * Returns the active configuration, which tests compare with DMCScreenConfiguration values.
     */
    private fun shown(): Any = root.navChildStack.value.active.configuration

    /**
     * Blocks the test thread for up to 10 seconds; on timeout, withTimeout throws and the test
     * fails instead of hanging.
     */
    private fun <T> Flow<T>.awaitFirst(predicate: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(predicate) } }

    @Test
    fun deckSelectFollowsSammiAndOpensTheChosenDeck() {
        val decks = deckSelect()
        // Checksums are taken before any change, so they can be compared after the reorder.
        val checksums = decks.deckListFlow.awaitFirst { it.map(DeckListInfo::deckId) == listOf("main", "effects", "archive") }
            .associate { it.deckId to it.deckCRC }
        // One at a time: each event rewrites the list in its own coroutine.
        standIn.command("disable-deck effects")
        // Waiting for each change before sending the next command keeps the rewrites from racing.
        decks.deckListFlow.awaitFirst { list -> list.none { it.deckId == "effects" && it.deckEnabled } }
        standIn.command("enable-deck archive")
        decks.deckListFlow.awaitFirst { list -> list.any { it.deckId == "archive" && it.deckEnabled } }
        standIn.command("rename-deck main Primary")
        val changed = decks.deckListFlow.awaitFirst { list -> list.any { it.deckName == "Primary" } }
        // The order is still main, effects, archive; only the name of main, the disabled effects
        // and the enabled archive differ from the start.
        assertEquals(listOf("Primary" to true, "Effects" to false, "Old Scenes" to true), changed.map { it.deckName to it.deckEnabled })
        // The new deck is built from effects, so it has buttons to store, which is what the
        // eventually below waits for.
        standIn.command("add-deck extra Extra from=effects")
        decks.deckListFlow.awaitFirst { list -> list.any { it.deckId == "extra" } }
        eventually("the added deck's buttons stored") { runBlocking { repository.getDeckButtons("extra").first().isNotEmpty() } }
        standIn.command("order archive effects")
        // The named decks move to the front in the given order, and main and extra follow in their
        // previous order.
        val reordered = decks.deckListFlow.awaitFirst { it.map(DeckListInfo::deckId) == listOf("archive", "effects", "main", "extra") }
        // extra is removed from the comparison because it did not exist when the checksums were
        // taken.
        assertEquals(checksums, reordered.associate { it.deckId to it.deckCRC } - "extra", "a new order keeps each deck's checksum")
        standIn.command("remove-deck effects")
        decks.deckListFlow.awaitFirst { list -> list.none { it.deckId == "effects" } }
        // The screen's list and the database are checked separately, because the list can drop the
        // deck before the repository does.
        eventually("the removed deck dropped from the database") { !repository.hasDeck("effects") }

        deckSelect(DeckSelectScreenEvent.RequestDeck("archive"))
        // Checked with eventually, since the switch to the deck view may happen after the event
        // returns.
        eventually("the chosen deck is shown") { shown() == DMCScreenConfiguration.DeckViewScreen("archive") }
    }

    @Test
    fun deckViewCarriesWhatEachButtonIsDrawnWith() {
        deckSelect(DeckSelectScreenEvent.LoadDeck("main"))
        // The deck data can be emitted before its background image is decoded, so this waits for
        // the image too.
        val deck = deckView().currentDeckData.awaitFirst { it.backgroundImage != null }
        // These colour, column and row values are those of deck main in the stubs data.
        assertEquals(Triple(4473924, 4, 3), Triple(deck.backgroundColor, deck.totalColumns, deck.totalRows))
        // Waits until all 9 buttons are present and the star image has loaded, since the list can
        // be emitted in partial stages.
        val buttons = deckView().currentDeckButtonData.awaitFirst { list -> list.size == 9 && list.first { it.buttonId == "star" }.bgImage != null }
            .associateBy { it.buttonId }
        val timer = buttons.getValue("timer")
        // A width of 0.25 matches one of the 4 columns, and a height of 0.3333 matches one of the
        // 3 rows.
        assertEquals(listOf(0.25, 0.0, 0.25, 0.3333), listOf(timer.xPos, timer.yPos, timer.width, timer.height))
        // Typed as List<Any?>, so ints, a boolean and values that may be null compare as a single
        // list.
        assertEquals(listOf<Any?>(3381555, 3, 65535, 0, false), listOf(timer.backgroundColor, timer.border, timer.borderColor, timer.fontColor, timer.fontShadow))
        assertTrue(buttons.getValue("ghost").isTransparent && buttons.getValue("ghost").fontShadow == true)
        assertTrue(buttons.getValue("star").imageStretch)
    }

    @Test
    fun pressAndReleaseReachSammiAndAModifiedButtonChangesAtOnce() {
        deckSelect(DeckSelectScreenEvent.LoadDeck("main"))
        // requestData holds JSON, so the button id is matched by its text with the quotes
        // included.
        fun sent(name: String) = standIn.requests.any { it.requestName == name && it.requestData["buttonId"].toString() == "\"timer\"" }
        deckView(DeckViewScreenEvent.ButtonPress("timer"))
        eventually("the press reaches the stand-in") { sent("TriggerButton") }
        deckView(DeckViewScreenEvent.ButtonRelease("timer"))
        eventually("the release reaches the stand-in") { sent("ReleaseButton") }
        // Taken after the release, so both timestamps must lie in the future for the wait below to
        // end.
        val now = System.currentTimeMillis()
        deckView().currentDeckButtonData.awaitFirst { list -> list.first { it.buttonId == "timer" }.let { it.timerCompletionTimestamp > now && it.releaseCompletionTimestamp > now } }

        standIn.command("mod light-2 text=Dimmed image=extra.png")
        // Waits until light-2's image has width 8, which is the size of extra.png once fetched.
        val buttons = deckView().currentDeckButtonData.awaitFirst { list -> list.first { it.buttonId == "light-2" }.bgImage?.width == 8 }
        assertEquals("Dimmed", buttons.first { it.buttonId == "light-2" }.textLabel, "an image not cached before is fetched and shown")
        assertEquals("Light 1", buttons.first { it.buttonId == "light-1" }.textLabel, "a modification keyed by a button id leaves its group alone")
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aDragButtonIsHitWhereItIsNowAfterItMoved() = runComposeUiTest {
        // Starts off the button at (-1, -1), so nothing is pressed before the move.
        val touchPoint = MutableStateFlow(Offset(-1f, -1f))
        var xOffset by mutableStateOf(0.dp)
        var presses = 0
        setContent {
            // The press count is kept through onClick; the touch point reaches the button only
            // through dragTouchPoint.
            DeckButton(buttonId = "drag", onClick = { presses++ }, imageStretch = false, deckInteractionSourceId = MutableStateFlow(null),
                pressType = 2, dragTouchPoint = touchPoint, xOffset = xOffset, fontColor = null, fontShadow = null, borderColor = null)
        }
        // As when the window grows: the 50 dp button moves from 0..50 dp to 200..250 dp.
        xOffset = 200.dp
        // Lets the new offset be laid out before the touch point is set, so the hit is tested
        // against the moved bounds.
        waitForIdle()
        // Puts the touch point in the middle of the moved button: x 225 dp lies in 200..250 dp,
        // and y 25 dp in 0..50 dp.
        touchPoint.value = with(density) { Offset(225.dp.toPx(), 25.dp.toPx()) }
        waitForIdle()
        // A hit tested against the old bounds of 0..50 dp would leave presses at 0.
        assertEquals(1, presses)
    }

    @Test
    fun deckButtonsAndSammiSwitchDecksAndBackReturnsToDeckSelect() {
        deckSelect(DeckSelectScreenEvent.LoadDeck("main"))
        // As the screen does for a switch-deck button: the press, then the switch that ends this view.
        runOnUiThread { deckView().run { onEvent(DeckViewScreenEvent.ButtonPress("to-effects")); onEvent(DeckViewScreenEvent.LoadDeckData("effects")) } }
        eventually("the switch button's press reaches the stand-in") { standIn.requests.any { it.requestName == "TriggerButton" } }
        // The stack is still three entries deep: the effects view took the place of the main view.
        assertEquals(listOf("LoginScreen", "DeckSelectScreen", "DeckViewScreen"), program.stack(), "another deck replaces the current one")
        // Only main and effects are enabled, because archive starts disabled; so next from effects
        // wraps round to main.
        deckView(DeckViewScreenEvent.LoadNextDeck)
        assertEquals(DMCScreenConfiguration.DeckViewScreen("main"), shown(), "the last enabled deck wraps to the first")
        deckView(DeckViewScreenEvent.LoadPrevDeck)
        // Views so far run main, effects, main, effects; going back in history lands on main, and
        // forward returns to effects.
        deckView(DeckViewScreenEvent.LoadHistPrevDeck)
        assertEquals(DMCScreenConfiguration.DeckViewScreen("main"), shown(), "history goes back to the deck viewed before")
        deckView(DeckViewScreenEvent.LoadHistNextDeck)
        assertEquals(DMCScreenConfiguration.DeckViewScreen("effects"), shown())

        standIn.command("switch effects")
        // Only the first SwitchDeck event is taken, and it must name effects as its target.
        assertEquals(PanelEvent.SwitchDeck("", "effects"), deckView().panelEventFlow.awaitFirst { it is PanelEvent.SwitchDeck })
        standIn.command("previous")
        deckView().panelEventFlow.awaitFirst { it == PanelEvent.SwitchDeckPrevious("") }
        deckView(DeckViewScreenEvent.OnBack)
        // Back from the deck view pops straight to deck select.
        assertEquals(DMCScreenConfiguration.DeckSelectScreen, shown())
    }

    @Test
    fun promptsOnBothScreensAreAnsweredWithTheirDeadlines() {
        // Taken before the prompt is sent, as the lower bound for the deadline checked later.
        val asked = System.currentTimeMillis()
        standIn.command("ask \"Your name?\" default=Bob timeout=0")
        val text = deckSelect().panelEventFlow.awaitFirst { it is PanelEvent.WaitForInput } as PanelEvent.WaitForInput
        assertNull(text.timeoutAtMillis, "a prompt without a time-out has no deadline")
        deckSelect(DeckSelectScreenEvent.WaitForInput(text.requestId, "Alice"))

        // Opens the deck view, so the next prompts are answered from that screen.
        deckSelect(DeckSelectScreenEvent.LoadDeck("main"))
        standIn.command("confirm \"Go on?\" timeout=5000")
        val choice = deckView().panelEventFlow.awaitFirst { it is PanelEvent.WaitForChoice } as PanelEvent.WaitForChoice
        // Bounds the deadline: 5000 ms after a moment between asked and now, so a deadline of
        // asked + 5000 or a little later passes.
        assertTrue(choice.timeoutAtMillis!! in asked + 5_000..System.currentTimeMillis() + 5_000)
        deckView(DeckViewScreenEvent.WaitForChoice(choice.requestId, true))
        standIn.command("pick \"Which colour?\" Red Green")
        val pick = deckView().panelEventFlow.awaitFirst { it is PanelEvent.WaitForMultiChoice } as PanelEvent.WaitForMultiChoice
        assertEquals(listOf("Red", "Green"), pick.choices)
        deckView(DeckViewScreenEvent.WaitForMultiChoice(pick.requestId, "Green"))
        // Waits for all three answers before their content is compared.
        eventually("the answers reach the stand-in") { standIn.replies.size == 3 }
        // Each screen sends its answer in its own coroutine, so they may arrive in any order.
        assertEquals(setOf("waitForInput" to "Alice", "waitForChoice" to "true", "waitForMultiChoice" to "Green"), standIn.replies.map { it.type to it.input }.toSet())
        assertTrue(standIn.replies.all { it.matched })
    }

    @Test
    fun pressAndReleaseTimersFollowGroupsAndOverlap() {
        // Gives light-1 a 1000 ms duration, so its timer runs long enough to be observed.
        standIn.command("set-button light-1 button_duration=1000 text=Timed")
        // A deck update writes its buttons one by one; wait until those used below are back too.
        repository.getDeckButtons("main").awaitFirst { list -> list.any { it.textLabel == "Timed" } && list.map { it.buttonId }.containsAll(listOf("light-2", "timer", "hello")) }
        val start = System.currentTimeMillis()
        // light-1 and timer are on main and sparkle is on effects, so both decks' timers are
        // exercised.
        standIn.command("press light-1")
        standIn.command("press sparkle")
        standIn.command("release timer")
        fun buttons(deckId: String, check: (Map<String, SAMMIButton>) -> Boolean) =
            repository.getDeckButtons(deckId).awaitFirst { check(it.associateBy { b -> b.buttonId }) }.associateBy { it.buttonId }
        // light-2 running shows that pressing light-1 started the timer of its whole group, and
        // timer shows the release.
        val running = buttons("main") { it.getValue("light-2").timerCompletionTimestamp > start && it.getValue("timer").releaseCompletionTimestamp > start }
        assertEquals(0L, running.getValue("hello").timerCompletionTimestamp, "only the pressed button's group runs")
        // Waits until the 1000 ms timers have ended and reset to 0, including the release timer.
        buttons("main") { b -> listOf("light-1", "light-2").all { b.getValue(it).timerCompletionTimestamp == 0L } && b.getValue("timer").releaseCompletionTimestamp == 0L }
        // Gives sparkle the same second in which to end before its timestamp is read.
        Thread.sleep(1_000)
        assertTrue(buttons("effects") { true }.getValue("sparkle").timerCompletionTimestamp > start, "an overlappable button's timer is not cleared when it ends")
    }
}
