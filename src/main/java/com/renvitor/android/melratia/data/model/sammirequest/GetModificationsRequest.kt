/*
 * Describes a serializable request whose fields all have defaults, and @EncodeDefault keeps those
 * defaults, op 4 and id "19", in the encoded output.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class GetModificationsRequest(
    @EncodeDefault
    val data: Data = Data(),
    @EncodeDefault
    val op: Int = 4,
    @EncodeDefault
    val id: String = "19",
) {
    /**
     * Nested payload under data, which carries requestName "GetModifications" when built without
     * arguments.
     */
    @Serializable
    data class Data(
        @EncodeDefault
        val requestName: String = "GetModifications",
    )
}
