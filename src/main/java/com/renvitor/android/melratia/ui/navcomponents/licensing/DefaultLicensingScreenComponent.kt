/*
 * Backs the licensing screen by turning each screen event into an action: opening a web page,
 * going back, disconnecting the websocket through the repository, or clearing its status message.
 * The websocket status comes straight from the shared repository. Factory keeps that repository so
 * each new screen instance needs only a context and a back callback.
 */
package com.renvitor.android.melratia.ui.navcomponents.licensing

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.ui.screenevents.LicensesScreenEvent
import com.renvitor.android.melratia.utilities.browseUrl
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DefaultLicensingScreenComponent(
    componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val onBack: () -> Unit
) : LicensingScreenComponent, ComponentContext by componentContext {

    /**
     * This scope follows the component's lifecycle and is cancelled when the component is
     * destroyed. SupervisorJob keeps one failed child from cancelling the others.
     */
    private val _componentScope = coroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * This is the repository's own flow, not a new one. The screen therefore shows any status
     * change the repository makes, including ones started elsewhere.
     */
    val websocketStateFlow: StateFlow<WebsocketStatus> = deckCacheRepository.websocketState

    fun onEvent(event: LicensesScreenEvent) {
        when (event) {
            is LicensesScreenEvent.OpenUrl -> browseUrl(event.url)
            LicensesScreenEvent.OnBack -> onBack()
            LicensesScreenEvent.OnPrivacyPolicy -> browseUrl("https://vendor.example/privacy-policy")
            LicensesScreenEvent.OnEULA -> browseUrl("https://vendor.example/eula")
            // The disconnect request is made before navigating back, and that order is what lets
            // its coroutine begin.
            LicensesScreenEvent.OnDisconnect -> {
                disconnectSAMMICore()
                onBack()
            }

            LicensesScreenEvent.OnDismiss -> clearWebsocketStatusMessage()
        }
    }

    /**
     * Holds the repository so navigation code can build the screen from just a context and a back
     * callback.
     */
    class Factory(
        val deckCacheRepository: DeckCacheRepository,
    ) : LicensingScreenComponent.Factory {
        override fun invoke(
            componentContext: ComponentContext, onBack: () -> Unit
        ): LicensingScreenComponent {
            return DefaultLicensingScreenComponent(
                componentContext = componentContext,
                deckCacheRepository = deckCacheRepository,
                onBack = onBack
            )
        }
    }

    private fun disconnectSAMMICore() {
        // Started at once: onBack right after ends this component's scope.
        _componentScope.launch(start = CoroutineStart.UNDISPATCHED) {
            deckCacheRepository.disconnectWebSocket()
        }
    }

    /**
     * The message is cleared in the shared repository, so every collector of its websocket state
     * sees the change.
     */
    private fun clearWebsocketStatusMessage() {
        deckCacheRepository.clearWebsocketStatusMessage()
    }
}
