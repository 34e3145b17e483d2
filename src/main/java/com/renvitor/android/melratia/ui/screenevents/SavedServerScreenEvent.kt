/*
 * Sealed set of saved-server actions; login carries connection details, edit and delete carry a
 * server id.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface SavedServerScreenEvent {
    data class ClickLogin(
        val serverUrl: String,
        val serverPort: String,
        val serverPassword: String?,
    ) : SavedServerScreenEvent

    /**
     * Id is nullable, unlike ClickDelete's, so an edit event may carry no server.
     */
    data class ClickEdit(
        val serverId: Int?,
    ) : SavedServerScreenEvent

    data class ClickDelete(
        val serverId: Int,
    ) : SavedServerScreenEvent

    data object ClickBack : SavedServerScreenEvent

    data object OnDismiss : SavedServerScreenEvent

    data object OnDisconnect : SavedServerScreenEvent
}
