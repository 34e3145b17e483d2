/*
 * Holds one cached image: its file name and its image data, which may be null.
 */
package com.renvitor.android.melratia.dmcdatabase

data class CachedImage(
    val image_filename: String,
    val image_data: String?,
)
