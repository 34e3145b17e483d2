/*
 * Holds the user's app settings as one immutable value that kotlinx.serialization can store, with
 * the default applied for any field missing from stored data.
 */
package com.renvitor.android.melratia.data.model.dmc

import kotlinx.serialization.Serializable

/**
 * All fields are val, so changing a setting needs copy(), which keeps every other field as it was;
 * desktopUpdateCheck is nullable, so null stays distinct from false.
 */
@Serializable
data class UserPreferences(
    val keepDeviceOn: Boolean = true,
    val connectRecovery: Boolean = true,
    val rememberServer: Boolean = false,
    val autoConnect: Boolean = false,
    val autoSave: Boolean = false,
    val storedUrl: String? = null,
    val storedPort: String? = "9470",
    val storedPassword: String? = null,
    val buttonCornerSize: Int = 15,
    val clientName: String = "DeckMate Control",
    val showDeactivatedDecks: Boolean = false,
    val useButtonGradients: Boolean = true,
    val useTextShadows: Boolean = true,
    val desktopUpdateCheck: Boolean? = null,
    val rememberLastDeck: Boolean = false,
    val lastDeckId: String? = null
)
