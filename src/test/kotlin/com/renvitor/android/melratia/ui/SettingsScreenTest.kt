/*
 * Checks that settings-screen events, sent to DefaultSettingsScreenComponent from a program built
 * by ProgramUnderTest, are written to the preferences store and read back after a restart. The
 * first test sends events in sequence, waits on the last write, then starts a second Koin with
 * freshHome = false and reads the same store. The second test renders SettingsScreen with the
 * Compose UI test runner and clicks the switch labels by their resource text.
 */
package com.renvitor.android.melratia.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.renvitor.android.melratia.ProgramUnderTest
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.eventually
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.startProgramKoin
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import com.renvitor.android.melratia.ui.screens.SettingsScreen
import com.renvitor.android.melratia.ui.theme.DMCAppTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import melratia.composeapp.generated.resources.PREF_AUTO_ADD
import melratia.composeapp.generated.resources.PREF_AUTO_CONNECT
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/**
 * The settings screen's events, sent to DefaultSettingsScreenComponent as the root builds it from
 * Koin, end up in the SQLite file and are read back after a restart.
 */
class SettingsScreenTest {
    /**
     * Reads only the first value of the preferences flow, blocking until it arrives.
     */
    private fun UserPreferenceRepository.read(): UserPreferences = runBlocking { getUserPreferences().first() }

    @Test
    fun settingsPersistInTheOrderSentAndRememberServerOffForgetsTheStoredServer() {
        val program = ProgramUnderTest()
        val preferences = program.koin.get<UserPreferenceRepository>()
        // A server address, port and password are stored first, so the test can see them dropped
        // once remember server is turned off.
        preferences.setUserPreferences(UserPreferencesEntity(0, null, null, true, null, null, "127.0.0.1", "9999", "pw", null, null, null, null, null, null, null, null))
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSettings) }

        // Typed key by key, as the Client name field sends it: the writes land in that order.
        program.on<DefaultSettingsScreenComponent> {
            "V2 Panel Seven".indices.forEach { onEvent(SettingsScreenEvent.SetClientName("V2 Panel Seven".take(it + 1))) }
            // Sent last, so once this value is stored, the name writes sent before it are stored
            // as well.
            onEvent(SettingsScreenEvent.SetUpdateCheck(false))
        }
        eventually("update check stored") { preferences.read().desktopUpdateCheck == false }
        assertEquals("V2 Panel Seven", preferences.read().clientName)
        program.on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.SetRememberServer(false)) }
        eventually("remember server stored") { !preferences.read().rememberServer }

        // freshHome = false keeps the same home folder, so this new Koin reads the file the first
        // program wrote.
        val restarted = startProgramKoin(freshHome = false).get<UserPreferenceRepository>().read()
        // The stored URL and password read back empty, and the port reads back as 9470 rather than
        // the stored 9999.
        assertEquals(
            listOf("V2 Panel Seven", false, false, "", "9470", ""),
            with(restarted) { listOf(clientName, desktopUpdateCheck, rememberServer, storedUrl, storedPort, storedPassword) },
        )
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aClickOnTheLabelOfADisabledSwitchChangesNothing() = runComposeUiTest {
        val program = ProgramUnderTest()
        val preferences = program.koin.get<UserPreferenceRepository>()
        program.on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSettings) }
        lateinit var settings: DefaultSettingsScreenComponent
        // Captures the component the root built, so the screen below is bound to the same
        // instance.
        program.on<DefaultSettingsScreenComponent> { settings = this }
        setContent { DMCAppTheme { SettingsScreen(settings) } }
        // Finds the node by the label's resolved text, so the click lands on the label rather than
        // on the switch.
        fun clickLabel(label: StringResource) = onNodeWithText(runBlocking { getString(label) }).performClick()

        // With "remember server" off, "connect automatically" is shown disabled.
        clickLabel(Res.string.PREF_AUTO_CONNECT)
        // The enabled switch's write reaches the store, which shows that clicks are handled; the
        // assertion that follows is therefore meaningful.
        clickLabel(Res.string.PREF_AUTO_ADD)
        eventually("the enabled switch stored") { preferences.read().autoSave }
        assertFalse(preferences.read().autoConnect)
    }
}
