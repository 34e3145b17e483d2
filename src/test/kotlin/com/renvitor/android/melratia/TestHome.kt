package com.renvitor.android.melratia

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO

/**
 * Points user.home at a new temporary folder, so that the program's own file paths (the SQLite
 * database, window_state.txt, log files) land there.
 */
fun useFreshHome(): java.io.File =
    Files.createTempDirectory("dmc-home").toFile().also { System.setProperty("user.home", it.absolutePath) }

/** A small solid PNG, base64 encoded as SAMMI sends images. */
fun solidPngBase64(color: Color = Color.RED, size: Int = 8): String {
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
    image.createGraphics().apply { this.color = color; fillRect(0, 0, size, size); dispose() }
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return Base64.getEncoder().encodeToString(bytes)
}
