/*
 * Holds one saved server's URL, port, optional password and last deck id as a record
 * kotlinx.serialization maps to snake_case keys.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires only server_url; other missing keys take their defaults, so an absent port
 * becomes "9470".
 */
@Serializable
data class SavedServerEntity(
    @SerialName("server_id") val serverId: Int? = null,
    @SerialName("server_url") val serverUrl: String,
    @SerialName("server_port") val serverPort: String = "9470",
    @SerialName("server_password") val serverPassword: String? = null,
    @SerialName("last_deck_id") val lastDeckId: String? = null
)
