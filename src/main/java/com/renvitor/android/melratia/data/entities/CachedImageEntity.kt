/*
 * Serializable record pairing an image filename with its image data, which may be null, under
 * snake_case keys.
 */
package com.renvitor.android.melratia.data.entities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CachedImageEntity(
    @SerialName("image_filename")
    val imageFilename: String,
    @SerialName("image_data")
    val imageData: String?
)
