package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized with snake_case keys; imageData may be null.
 */
@Serializable
data class CachedImageEntity(
    @SerialName("image_filename")
    val imageFilename: String,
    @SerialName("image_data")
    val imageData: String?
)
