package com.renvitor.android.melratia.data.model.dmc

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoded input may leave out any key.
 */
@Serializable
data class ButtonModification(
    val text: String? = null,
    val border: Double? = null,
    val color: Double? = null,
    val image: String? = null
)
