/*
 * Holds one set of user settings, server connection details and last-deck state, serialized with
 * kotlinx.serialization so that each property is read and written under the snake_case key given
 * by its @SerialName.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userPreferenceId has a default (0), so its key may be missing when decoding; with default
 * Json settings every other key must be present, although its value may be null.
 */
@Serializable
data class UserPreferencesEntity(
    @SerialName("user_preference_id")
    val userPreferenceId: Int = 0,

    @SerialName("keep_device_on")
    val keepDeviceOn: Boolean?,
    @SerialName("connect_recovery")
    val connectRecovery: Boolean?,
    @SerialName("remember_server")
    val rememberServer: Boolean?,
    @SerialName("auto_connect")
    val autoConnect: Boolean?,
    @SerialName("auto_save")
    val autoSave: Boolean?,
    @SerialName("stored_url")
    val storedUrl: String?,
    @SerialName("stored_port")
    val storedPort: String?,
    @SerialName("stored_password")
    val storedPassword: String?,
    @SerialName("button_corner_size")
    val buttonCornerSize: Int?,
    @SerialName("client_name")
    val clientName: String?,
    @SerialName("show_deactivated_decks")
    val showDeactivatedDecks: Boolean?,
    @SerialName("user_button_gradients")
    val useButtonGradients: Boolean?,
    @SerialName("use_text_shadows")
    val useTextShadows: Boolean?,
    @SerialName("desktop_update_check")
    val desktopUpdateCheck: Boolean?,
    @SerialName("remember_last_deck")
    val rememberLastDeck: Boolean?,
    @SerialName("last_deck_id")
    val lastDeckId: String?,
)
