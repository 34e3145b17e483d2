/*
 * Sealed set of login-screen actions: plain objects for clicks and signals, data classes carrying
 * field text.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface LoginScreenEvent {
    data object ClickLogin : LoginScreenEvent

    data object ClickSavedServers : LoginScreenEvent

    data object ClickSettings : LoginScreenEvent

    data class UpdateUrl(
        val url: String,
    ) : LoginScreenEvent

    /**
     * Port is a String here; this type does no number parsing.
     */
    data class UpdatePort(
        val port: String,
    ) : LoginScreenEvent

    data class UpdatePassword(
        val password: String,
    ) : LoginScreenEvent

    data object OnSelectDeck : LoginScreenEvent

    data object OnDismiss : LoginScreenEvent

    data object OnDisconnect : LoginScreenEvent
}
