/*
 * Keeps the login screen's server URL, port and password fields, fills them from stored user
 * preferences, and turns screen events into navigation callbacks or websocket calls on the deck
 * cache repository. A coroutine started at construction collects the preference flow, rewrites all
 * three fields on every emission and may start one automatic connection. Click events read the
 * current field values, while update events write them. Every repository call except clearing the
 * status message is launched in the component's own scope, so the event handler returns before the
 * work finishes.
 */
package com.renvitor.android.melratia.ui.navcomponents.login

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.screenevents.LoginScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultLoginScreenComponent(
    componentContext: ComponentContext,
    val deckCacheRepository: DeckCacheRepository,
    val userPreferenceRepository: UserPreferenceRepository,
    private val onNavigateToDeckSelect: () -> Unit,
    private val onNavigateToSavedServers: () -> Unit,
    private val onNavigateToSettings: () -> Unit
) : LoginScreenComponent, ComponentContext by componentContext {

    /**
     * The Essenty lifecycle-bound scope is cancelled when this component is destroyed, which also
     * stops the preference collection started in init; SupervisorJob keeps one failed connect or
     * disconnect from cancelling the other coroutines.
     */
    private val _componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())

    private val _serverUrl = MutableValue("")
    /**
     * 9470 is the port shown whenever no port is stored; the preference handler and auto-connect
     * fall back to the same literal.
     */
    private val _serverPort = MutableValue("9470")
    private val _serverPassword = MutableValue("")

    val serverUrl: Value<String> = _serverUrl
    val serverPort: Value<String> = _serverPort
    val serverPassword: Value<String> = _serverPassword

    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    val userPreferenceFlow: Flow<UserPreferences> = userPreferenceRepository.getUserPreferences()

    /**
     * Only the single preference-collecting coroutine reads or sets this flag, so later emissions
     * cannot reach the auto-connect branch once it has run.
     */
    private var autoConnectAttempted = false

    init {
        _componentScope.launch {
            userPreferenceFlow.collect { preferences ->
                if (preferences.rememberServer) {
                    _serverUrl.value = preferences.storedUrl ?: ""
                    _serverPort.value = preferences.storedPort ?: "9470"
                    _serverPassword.value = preferences.storedPassword ?: ""
                } else {
                    _serverUrl.value = ""
                    _serverPort.value = "9470"
                    _serverPassword.value = ""
                }

                // Auto-connect only once per component, and only when a server URL is stored
                if (!autoConnectAttempted && preferences.autoConnect && !preferences.storedUrl.isNullOrBlank()) {
                    autoConnectAttempted = true

                    // The stored URL is trimmed here and trimmed again in connectSAMMICore; a null
                    // stored password stays null instead of becoming an empty string.
                    connectSAMMICore(
                        (preferences.storedUrl ?: "").trim(),
                        preferences.storedPort ?: "9470",
                        preferences.storedPassword
                    )
                }
            }
        }
    }

    /**
     * Holds the two repositories so callers supply only the context and the three navigation
     * callbacks for each new component.
     */
    class Factory(
        private val deckCacheRepository: DeckCacheRepository,
        private val userPreferenceRepository: UserPreferenceRepository,
    ) : LoginScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext,
            onNavigateToDeckSelect: () -> Unit,
            onNavigateToSavedServers: () -> Unit,
            onNavigateToSettings: () -> Unit
        ): LoginScreenComponent = DefaultLoginScreenComponent(
            componentContext,
            deckCacheRepository,
            userPreferenceRepository,
            onNavigateToDeckSelect,
            onNavigateToSavedServers,
            onNavigateToSettings
        )
    }

    fun onEvent(event: LoginScreenEvent) {
        when (event) {
            // Passes the raw field values; trimming happens in connectSAMMICore, and an empty
            // password field is sent as "" rather than null.
            LoginScreenEvent.ClickLogin -> connectSAMMICore(
                serverUrl.value,
                serverPort.value,
                serverPassword.value
            )

            LoginScreenEvent.ClickSavedServers -> onNavigateToSavedServers()

            LoginScreenEvent.ClickSettings -> onNavigateToSettings()


            is LoginScreenEvent.UpdatePassword -> _serverPassword.value = event.password
            is LoginScreenEvent.UpdatePort -> _serverPort.value = event.port
            is LoginScreenEvent.UpdateUrl -> _serverUrl.value = event.url


            LoginScreenEvent.OnSelectDeck -> onNavigateToDeckSelect()
            LoginScreenEvent.OnDisconnect -> disconnectSAMMICore()
            LoginScreenEvent.OnDismiss -> clearWebsocketStatusMessage()
        }
    }


    /**
     * For example, url " host " and port "9470 " reach the repository as "host" and "9470".
     */
    private fun connectSAMMICore(url: String, port: String, password: String?) {
        _componentScope.launch {
            deckCacheRepository.connectToWebsocket(
                url.trim(),
                port.trim(),
                password?.trim(),
            )
        }
    }

    private fun disconnectSAMMICore() {
        _componentScope.launch {
            deckCacheRepository.disconnectWebSocket()
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike connect and disconnect.
     */
    private fun clearWebsocketStatusMessage() {
        deckCacheRepository.clearWebsocketStatusMessage()
    }
}
