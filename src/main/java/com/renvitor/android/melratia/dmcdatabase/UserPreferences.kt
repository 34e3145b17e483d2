/*
 * Holds one record of user settings as read-only values: on/off flags, optional stored URL, port
 * and password, a button corner size, a client name and an optional last deck id.
 */
package com.renvitor.android.melratia.dmcdatabase

/**
 * Of all the flags, only remember_last_deck is nullable, so code reading it must handle null as
 * well as true and false.
 */
data class UserPreferences(
    val user_preference_id: Long,
    val keep_device_on: Boolean,
    val connect_recovery: Boolean,
    val remember_server: Boolean,
    val auto_connect: Boolean,
    val auto_save: Boolean,
    val stored_url: String?,
    val stored_port: String?,
    val stored_password: String?,
    val button_corner_size: Long,
    val client_name: String,
    val show_deactivated_decks: Boolean,
    val user_button_gradients: Boolean,
    val use_text_shadows: Boolean,
    val desktop_update_check: Boolean,
    val remember_last_deck: Boolean?,
    val last_deck_id: String?
)
