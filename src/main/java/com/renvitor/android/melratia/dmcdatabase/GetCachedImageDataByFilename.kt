/*
 * Wraps a single nullable image_data string in a data class with value equality.
 */
package com.renvitor.android.melratia.dmcdatabase

data class GetCachedImageDataByFilename(
    val image_data: String?
)
