/*
 * Drives the program's screen components, through ProgramUnderTest, against SammiStandIn servers
 * on localhost. The tests log in, connect, disconnect, reconnect, change settings and manage saved
 * servers. Each step sends events to the active screen's component on the UI thread. Tests then
 * poll the repository's websocket state, the stored preferences and the saved servers until the
 * expected values appear. Every server started is kept in a list so that it is stopped after the
 * test, and the open connection is closed first.
 */
package com.renvitor.android.melratia.ui

import com.renvitor.android.melratia.ProgramUnderTest
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketError
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.eventually
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.SavedServerRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.composables.errorStringMessages
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.DefaultSavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.DefaultServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import com.renvitor.android.melratia.ui.screenevents.SavedServerScreenEvent
import com.renvitor.android.melratia.ui.screenevents.ServerDetailsScreenEvents
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import melratia.composeapp.generated.resources.ERR_BAD_PASS
import melratia.composeapp.generated.resources.ERR_BAD_VERSION
import melratia.composeapp.generated.resources.ERR_DISCONNECT
import melratia.composeapp.generated.resources.ERR_NEED_PASS
import melratia.composeapp.generated.resources.ERR_RECONNECT1
import melratia.composeapp.generated.resources.ERR_RECONNECT3
import melratia.composeapp.generated.resources.ERR_REFUSED
import melratia.composeapp.generated.resources.ERR_TIMEOUT
import melratia.composeapp.generated.resources.ERR_UNKNOWN
import melratia.composeapp.generated.resources.Res
import sammistandin.SammiStandIn
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Jobs 2, 3 and 9 through the screens' components as Koin builds them, against the SAMMI
 * stand-in, with the program's database in a temporary home folder.
 */
class ConnectionJobsTest {
    /**
     * Every server started by standIn, in start order. Tests stop one by removing it with
     * removeAt(0), so that stop does not stop it a second time.
     */
    private val standIns = mutableListOf<SammiStandIn>()
    /**
     * Set by each test. A test may replace it with a second ProgramUnderTest on the same home
     * folder.
     */
    private lateinit var program: ProgramUnderTest

    /**
     * These are getters, so each read goes through the current program's Koin graph and sees a
     * replaced program. Each read takes one snapshot of the flow with first().
     */
    private val repository get() = program.koin.get<DeckCacheRepository>()
    private val savedServers get() = runBlocking { program.koin.get<SavedServerRepository>().getAll().first() }
    private val preferences get() = runBlocking { program.koin.get<UserPreferenceRepository>().getUserPreferences().first() }

    /**
     * Returns the port from start(), which the tests pass to login. With the default port 0, that
     * value is the only way to learn the port.
     */
    private fun standIn(port: Int = 0, password: String? = null, version: String = "2024.3.0", out: (String) -> Unit = {}): Int =
        SammiStandIn(port = port, password = password, sammiVersion = version, out = out).also { standIns += it }.start()

    private fun awaitState(predicate: (WebsocketStatus) -> Boolean) =
        eventually("websocket state") { predicate(repository.websocketState.value) }

    @AfterTest
    fun stop() {
        // runCatching lets the servers still be stopped if disconnecting throws, for example when
        // program was never set because the test failed first.
        runCatching { repository.disconnectWebSocket() }
        standIns.forEach { it.stop() }
    }

    private fun login(port: Int, password: String = "") {
        // Typing comes after the Login screen has loaded its stored preferences, so the loaded
        // values cannot overwrite the fields typed here.
        program.awaitLoginScreenPreferences()
        program.on<DefaultLoginScreenComponent> {
            onEvent(LoginScreenEvent.UpdateUrl("127.0.0.1"))
            onEvent(LoginScreenEvent.UpdatePort("$port"))
            onEvent(LoginScreenEvent.UpdatePassword(password))
            onEvent(LoginScreenEvent.ClickLogin)
        }
    }

    /**
     * This needs the Login screen to be active. It opens Settings, sends the events and polls the
     * stored preferences until [stored] holds, then goes back, so the Login screen is active
     * again.
     */
    private fun settings(vararg events: SettingsScreenEvent, stored: (UserPreferences) -> Boolean) {
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSettings) }
        program.on<DefaultSettingsScreenComponent> { events.forEach(::onEvent) }
        eventually("settings stored") { stored(preferences) }
        program.on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnBack) }
    }

    @Test
    fun loginConnectsAndTheRememberedServerConnectsAutomaticallyAtTheNextStart() {
        val port = standIn(password = "secret")
        program = ProgramUnderTest()
        // Both settings are stored before logging in, so the successful login saves the server for
        // the next start.
        settings(SettingsScreenEvent.SetRememberServer(true), SettingsScreenEvent.SetAutoConnect(true)) { it.rememberServer && it.autoConnect }
        login(port, "secret")
        awaitState { it == WebsocketStatus.Connected }
        eventually("the server is remembered") { preferences.storedUrl == "127.0.0.1" }
        repository.disconnectWebSocket()

        // freshHome = false keeps the same home folder, so the new program reads the same
        // database. It connects with no login step, and the remembered fields, password included,
        // fill the Login screen.
        program = ProgramUnderTest(freshHome = false)
        awaitState { it == WebsocketStatus.Connected }
        program.on<DefaultLoginScreenComponent> {
            assertEquals(listOf("127.0.0.1", "$port", "secret"), listOf(serverUrl.value, serverPort.value, serverPassword.value))
        }
    }

    @Test
    fun disconnectReturnsToLoginAndALostConnectionIsRetried() {
        val port = standIn()
        program = ProgramUnderTest()
        login(port)
        awaitState { it == WebsocketStatus.Connected }
        // From the deck select screen, disconnecting and going back must leave only LoginScreen on
        // the stack.
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.OnSelectDeck) }
        program.on<DefaultDeckSelectScreenComponent> {
            onEvent(DeckSelectScreenEvent.OnDisconnect)
            onEvent(DeckSelectScreenEvent.OnBack)
        }
        awaitState { it == WebsocketStatus.Disconnected }
        assertEquals(listOf("LoginScreen"), program.stack())

        login(port)
        awaitState { it == WebsocketStatus.Connected }
        // The first server, the one holding the connection, is stopped, so the program reports
        // Reconnecting. A new server on the same port then lets a retry connect.
        standIns.removeAt(0).stop()
        awaitState { it is WebsocketStatus.Reconnecting }
        standIn(port)
        awaitState { it == WebsocketStatus.Connected }
    }

    @Test
    fun aConnectThatFailsAfterALostConnectionIsNotRetried() {
        val port = standIn(password = "Bl4ck-Cat")
        program = ProgramUnderTest()
        login(port, "Bl4ck-Cat")
        awaitState { it == WebsocketStatus.Connected }
        standIns.removeAt(0).stop()
        // With no server on the port, the retries end in Failed(REFUSED).
        awaitState { it == WebsocketStatus.Failed(WebsocketError.REFUSED) }

        val opened = AtomicInteger()
        // Counts the sockets this server opens. A count above 1 would mean the program tried again
        // after the wrong password.
        standIn(port, "Bl4ck-Cat") { if (it.endsWith("socket opened")) opened.incrementAndGet() }
        login(port, "Bl4ck-Rat")
        awaitState { it == WebsocketStatus.Failed(WebsocketError.BAD_PASS) }
        // This gives any retry time to happen before the count is checked.
        Thread.sleep(1_000)
        assertEquals(1 to WebsocketStatus.Failed(WebsocketError.BAD_PASS), opened.get() to repository.websocketState.value)
    }

    @Test
    fun savedServersAreAddedEditedDeletedConnectedToAndAddedAutomatically() {
        val port = standIn()
        program = ProgramUnderTest()
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSavedServers) }
        // ClickEdit(null) opens an empty details screen, and saving it adds a new server.
        program.on<DefaultSavedServersScreenComponent> { onEvent(SavedServerScreenEvent.ClickEdit(null)) }
        program.on<DefaultServerDetailsScreenComponent> {
            onEvent(ServerDetailsScreenEvents.UpdateUrl("localhost"))
            onEvent(ServerDetailsScreenEvents.UpdatePort("1"))
            onEvent(ServerDetailsScreenEvents.ClickSave)
        }
        eventually("added") { savedServers.map { it.serverUrl to it.serverPort } == listOf("localhost" to "1") }

        val id = savedServers.single().serverId
        program.on<DefaultSavedServersScreenComponent> { onEvent(SavedServerScreenEvent.ClickEdit(id)) }
        // Each poll reads serverUrl on the UI thread, because the saved server loads into the
        // details screen some time after it opens.
        eventually("the saved server is loaded") { var url = ""; program.on<DefaultServerDetailsScreenComponent> { url = serverUrl.value }; url == "localhost" }
        program.on<DefaultServerDetailsScreenComponent> {
            onEvent(ServerDetailsScreenEvents.UpdatePort("$port"))
            onEvent(ServerDetailsScreenEvents.ClickSave)
        }
        eventually("edited") { savedServers.map { it.serverId to it.serverPort } == listOf(id to "$port") }

        // Connecting from the saved servers list returns to the Login screen.
        program.on<DefaultSavedServersScreenComponent> { onEvent(SavedServerScreenEvent.ClickLogin("localhost", "$port", null)) }
        awaitState { it == WebsocketStatus.Connected }
        assertEquals(listOf("LoginScreen"), program.stack())
        repository.disconnectWebSocket()
        awaitState { it == WebsocketStatus.Disconnected }

        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSavedServers) }
        program.on<DefaultSavedServersScreenComponent> { onEvent(SavedServerScreenEvent.ClickDelete(id)) }
        eventually("deleted") { savedServers.isEmpty() }
        program.on<DefaultSavedServersScreenComponent> { onEvent(SavedServerScreenEvent.ClickBack) }

        // With autoSave on, a successful login adds its server to the now empty list.
        settings(SettingsScreenEvent.SetAutoSave(true)) { it.autoSave }
        login(port)
        awaitState { it == WebsocketStatus.Connected }
        eventually("a successful connect is saved") { savedServers.map { it.serverUrl to it.serverPort } == listOf("127.0.0.1" to "$port") }
    }

    @Test
    fun eachConnectionErrorReachesItsMessage() {
        program = ProgramUnderTest()
        val said = CopyOnWriteArrayList<String>()
        // The server wants a password and none is sent, so the program must report PASS_REQUIRED.
        login(standIn(password = "secret") { said += it })
        awaitState { it == WebsocketStatus.Failed(WebsocketError.PASS_REQUIRED) }
        // The server reports a SAMMI version older than the one the program accepts.
        login(standIn(version = "2023.1.9") { said += it })
        awaitState { it == WebsocketStatus.Failed(WebsocketError.OLD_SAMMI_VERSION) }
        // The program closes both sockets itself, without the stand-in having to.
        eventually("both sockets closed") { said.count { it.endsWith(": disconnected") } == 2 }
        assertEquals(emptyList(), said.filter { "closing" in it })
        assertEquals(WebsocketStatus.Failed(WebsocketError.OLD_SAMMI_VERSION), repository.websocketState.value)

        // errorStringMessages is keyed by the error's text, and both NO_NETWORK and UNKNOWN_SAMMI
        // show ERR_UNKNOWN.
        assertEquals(
            mapOf(
                WebsocketError.NO_NETWORK to Res.string.ERR_UNKNOWN,
                WebsocketError.SAMMI_DISCONNECT to Res.string.ERR_DISCONNECT,
                WebsocketError.REFUSED to Res.string.ERR_REFUSED,
                WebsocketError.TIMEOUT to Res.string.ERR_TIMEOUT,
                WebsocketError.PASS_REQUIRED to Res.string.ERR_NEED_PASS,
                WebsocketError.UNKNOWN_SAMMI to Res.string.ERR_UNKNOWN,
                WebsocketError.BAD_PASS to Res.string.ERR_BAD_PASS,
                WebsocketError.OLD_SAMMI_VERSION to Res.string.ERR_BAD_VERSION,
            ),
            WebsocketError.entries.associateWith { errorStringMessages(WebsocketStatus.Failed(it).error.toString()) }
        )
        // The same function takes a retry count as text, so "3" selects ERR_RECONNECT3 and "1"
        // selects ERR_RECONNECT1.
        assertEquals(Res.string.ERR_RECONNECT3, errorStringMessages(WebsocketStatus.Reconnecting(3).retriesRemaining.toString()))
        assertEquals(Res.string.ERR_RECONNECT1, errorStringMessages("1"))
    }
}
