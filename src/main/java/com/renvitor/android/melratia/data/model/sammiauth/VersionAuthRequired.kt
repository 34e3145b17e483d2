/*
 * Serializable model of a message pairing a numeric op with authentication data: required flag,
 * challenge, salt and versions.
 */
package com.renvitor.android.melratia.data.model.sammiauth

import kotlinx.serialization.Serializable

@Serializable
data class VersionAuthRequired(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val authRequired: Boolean,
        val challenge: String,
        val rpcVersion: Double,
        val salt: String,
        val sammiVersion: String = "0.0.0",
    )
}
