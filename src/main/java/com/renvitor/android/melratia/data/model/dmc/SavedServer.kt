/*
 * Holds one saved server's connection settings, which kotlinx.serialization reads and writes; any
 * field missing from the input takes its default, so the port becomes "9470".
 */
package com.renvitor.android.melratia.data.model.dmc

import kotlinx.serialization.Serializable

@Serializable
data class SavedServer(
    val serverId: Int = 0,
    val serverUrl: String = "",
    val serverPort: String = "9470",
    val serverPassword: String? = null,
    val lastDeckId: String? = null
)
