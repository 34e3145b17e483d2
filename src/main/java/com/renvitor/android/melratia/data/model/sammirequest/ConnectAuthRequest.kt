/*
 * Serializable connect request holding an authentication string; EncodeDefault makes the default
 * op, id and clientName appear in the encoded output even when left unchanged.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class ConnectAuthRequest(
    val data: Data,
    @EncodeDefault val op: Int = 2,
    @EncodeDefault val id: String = "0"
) {
    /**
     * Nested payload where only authentication must be supplied, since clientName has a default.
     */
    @Serializable
    data class Data(
        @EncodeDefault val clientName: String = "DeckMate Control",
        val authentication: String
    )
}
