/*
 * Checks the navigation stack of DefaultRootComponent as ProgramUnderTest builds it. Each test
 * builds a fresh program, so the stack starts at login alone. Steps either send a screen's event
 * through on, for the component of that type, or call root.navigation.navigate directly with the
 * transform and callback pairs. After each sequence, program.stack() is compared, read as the
 * screen names from bottom to top.
 */
package com.renvitor.android.melratia.ui

import com.renvitor.android.melratia.ProgramUnderTest
import com.renvitor.android.melratia.runOnUiThread
import com.renvitor.android.melratia.ui.navcomponents.about.DefaultAboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.DefaultLicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration
import com.renvitor.android.melratia.ui.navcomponents.root.OnBackClickedPopWhileCallback
import com.renvitor.android.melratia.ui.navcomponents.root.OnBackClickedPopWhileTransform
import com.renvitor.android.melratia.ui.navcomponents.root.PushToFrontCallback
import com.renvitor.android.melratia.ui.navcomponents.root.PushToFrontTransform
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.AboutScreenEvent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent
import com.renvitor.android.melratia.ui.screenevents.LicensesScreenEvent
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The navigation the screens rest on, through DefaultRootComponent as Koin builds it. Each step
 * sends the event a screen sends, on the UI thread as the window does.
 */
class RootNavigationTest {
    /**
     * Assigned in buildRoot before every test, so no stack state carries over from one test to the
     * next.
     */
    private lateinit var program: ProgramUnderTest
    private val root get() = program.root

    @BeforeTest
    fun buildRoot() {
        program = ProgramUnderTest()
    }

    private fun stack() = program.stack()

    /**
     * Reified so that the type T reaches program.on; the step is crossinline because it is passed
     * on to program.on rather than called here.
     */
    private inline fun <reified T> on(crossinline step: T.() -> Unit) = program.on(step)

    @Test
    fun loginToSettingsToAboutAndLicensingAndBack() {
        // Settings is pushed on top of login, and About is then pushed on top of settings.
        on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.ClickSettings) }
        on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnAbout) }
        assertEquals(listOf("LoginScreen", "SettingsScreen", "AboutScreen"), stack())
        // Back from About pops to settings, so Licensing is pushed onto settings rather than onto
        // About.
        on<DefaultAboutScreenComponent> { onEvent(AboutScreenEvent.OnBack) }
        on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnLicenses) }
        assertEquals(listOf("LoginScreen", "SettingsScreen", "LicensingScreen"), stack())
        on<DefaultLicensingScreenComponent> { onEvent(LicensesScreenEvent.OnBack) }
        on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnBack) }
        assertEquals(listOf("LoginScreen"), stack())
    }

    @Test
    fun returnToDeckSelectionStopsAtDeckSelect() {
        on<DefaultLoginScreenComponent> { onEvent(LoginScreenEvent.OnSelectDeck) }
        on<DefaultDeckSelectScreenComponent> { onEvent(DeckSelectScreenEvent.LoadDeck("main")) }
        // The first pop removes the deck view and stops with deck select on top.
        runOnUiThread { root.navigation.navigate(OnBackClickedPopWhileTransform, OnBackClickedPopWhileCallback()) }
        assertEquals(listOf("LoginScreen", "DeckSelectScreen"), stack())
        // A second call with deck select already on top leaves the stack unchanged.
        runOnUiThread { root.navigation.navigate(OnBackClickedPopWhileTransform, OnBackClickedPopWhileCallback()) }
        assertEquals(listOf("LoginScreen", "DeckSelectScreen"), stack(), "not further than deck select")
    }

    @Test
    fun menuItemsBringSettingsAboutAndLicensingToTheFrontOnce() {
        // The same lambda is reused for each menu press, so every press sends the same transform.
        val settingsItem = { root.navigation.navigate(PushToFrontTransform(DMCScreenConfiguration.SettingsScreen), PushToFrontCallback()) }
        runOnUiThread(settingsItem)
        on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnAbout) }
        // Settings moves above About instead of appearing twice in the stack.
        runOnUiThread(settingsItem)
        on<DefaultSettingsScreenComponent> { onEvent(SettingsScreenEvent.OnLicenses) }
        runOnUiThread(settingsItem)
        // Each press moved settings to the top while About and Licensing kept their places below
        // it.
        assertEquals(listOf("LoginScreen", "AboutScreen", "LicensingScreen", "SettingsScreen"), stack())
    }
}
