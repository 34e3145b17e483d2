/*
 * Describes a serializable request that nests a ReleaseButton request name with the id of the
 * button to release.
 */
package com.renvitor.android.melratia.data.model.sammirequest

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * EncodeDefault writes op, id and requestName even in formats that omit default values, so callers
 * supply only buttonId.
 */
@Serializable
data class ReleaseButtonRequest(
    val data: Data,
    @EncodeDefault
    val op: Int = 4,
    @EncodeDefault
    val id: String = "20"
) {
    @Serializable
    data class Data(
        @EncodeDefault
        val requestName: String = "ReleaseButton",
        val requestData: RequestData
    ) {
        @Serializable
        data class RequestData(
            val buttonId: String
        )
    }
}
