/*
 * Decodes a standard Base64 string into image bytes and converts them to a Compose ImageBitmap;
 * malformed Base64 makes the decoder throw.
 */
package com.renvitor.android.melratia.utilities

import androidx.compose.ui.graphics.ImageBitmap
import java.io.ByteArrayInputStream
import java.util.Base64
import org.jetbrains.compose.resources.decodeToImageBitmap

fun decodeImageBitmap(base64String: String): ImageBitmap {
	val imageBytes = Base64.getDecoder().decode(base64String)
	return ByteArrayInputStream(imageBytes).readAllBytes().decodeToImageBitmap()
}
