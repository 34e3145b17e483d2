/*
 * Serializable button settings whose fields are all nullable and all have defaults.
 */
package com.renvitor.android.melratia.data.model.dmc

import kotlinx.serialization.Serializable

/**
 * Keys absent on decoding take the defaults: null, except fontShadow, which becomes true.
 */
@Serializable
data class ButtonModification(
    val text: String? = null,

    val border: Double? = null,
    val color: Double? = null,
    val borderColor: Double? = null,
    val fontColor: Double? = null,
    val fontShadow: Boolean? = true,

    val image: String? = null
)
