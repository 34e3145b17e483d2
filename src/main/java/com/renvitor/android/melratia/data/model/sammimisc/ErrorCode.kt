/*
 * Holds two optional numeric values for kotlinx.serialization; fields missing from the input stay
 * null.
 */
package com.renvitor.android.melratia.data.model.sammimisc

import kotlinx.serialization.Serializable

@Serializable
data class ErrorCode(
    val errorCode: Double? = null,
    val op: Double? = null,
)
