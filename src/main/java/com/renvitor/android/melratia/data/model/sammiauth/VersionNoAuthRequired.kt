/*
 * Serializable model of a message whose nested payload reports authRequired and versions.
 */
package com.renvitor.android.melratia.data.model.sammiauth

import kotlinx.serialization.Serializable

@Serializable
data class VersionNoAuthRequired(
    val data: Data,
    val op: Double
) {
    /**
     * When the input omits sammiVersion, decoding uses the default "0.0.0" instead of failing.
     */
    @Serializable
    data class Data(
        val authRequired: Boolean,
        val rpcVersion: Double,
        val sammiVersion: String = "0.0.0"
    )
}
