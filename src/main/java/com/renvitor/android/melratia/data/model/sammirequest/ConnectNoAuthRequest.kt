/*
 * Builds a serializable request whose fields all have defaults; @EncodeDefault makes the encoded
 * output include op 2, id "0" and the nested client name even when the caller changes nothing.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class ConnectNoAuthRequest(
    @EncodeDefault val data: Data = Data(),
    @EncodeDefault val op: Int = 2,
    @EncodeDefault val id: String = "0",
) {
    /**
     * Nested payload holding only the client name, which is encoded under the outer "data" key.
     */
    @Serializable
    data class Data(
        @EncodeDefault val clientName: String = "DeckMate Control",
    )
}
