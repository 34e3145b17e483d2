/*
 * Pairs a file name with its decoded Compose bitmap, which may be null.
 */
package com.renvitor.android.melratia.data.model.dmc

import androidx.compose.ui.graphics.ImageBitmap

data class CachedImage(val fileName:String, val imageData:ImageBitmap?)
