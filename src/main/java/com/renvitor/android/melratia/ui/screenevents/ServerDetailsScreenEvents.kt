/*
 * Defines the closed set of actions a server details screen can send, so a `when` over them can
 * cover every case without an else branch.
 */
package com.renvitor.android.melratia.ui.screenevents

sealed interface ServerDetailsScreenEvents {
    data class UpdateUrl(val url: String) : ServerDetailsScreenEvents
    /**
     * The port arrives as the raw text, not a parsed number.
     */
    data class UpdatePort(val port: String) : ServerDetailsScreenEvents
    data class UpdatePassword(val password: String) : ServerDetailsScreenEvents
    data object ClickSave : ServerDetailsScreenEvents
    data object OnBack : ServerDetailsScreenEvents
    data object OnDisconnect : ServerDetailsScreenEvents
}
