/*
 * Maps a file name to a per-user application data location chosen by operating system, ensures its
 * parent directory exists, and returns the File without creating the file itself. A failure to
 * create the directory is logged rather than thrown, so callers can get a path whose directory is
 * absent.
 */
package com.renvitor.android.melratia.utilities

import io.github.aakira.napier.Napier
import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Paths

fun getDesktopFile(fileName: String): File {
	val osName = System.getProperty("os.name")
	val slash = FileSystems.getDefault().separator
	// Branches are tested in order, so the first match wins, and unmatched systems fall back to
	// the temp directory.
	val appFile: File = when {
		osName.contains("win", ignoreCase = true) -> {
			// Windows: %LOCALAPPDATA%
			File("${System.getProperty("user.home")}${slash}AppData${slash}Local${slash}DeckMate Control${slash}${fileName}")
		}
		osName.contains("mac", ignoreCase = true) -> {
			// macOS: ~/Library/Application Support
			File("${System.getProperty("user.home")}${slash}Library${slash}Application Support${slash}MelraTia${slash}${fileName}")
		}
		osName.contains("nix", ignoreCase = true) || osName.contains("nux", ignoreCase = true) -> {
			// Linux or Unix-like: ~/.melratia
			File("${System.getProperty("user.home")}${slash}.melratia${slash}${fileName}")
		}
		else -> {
			// Default to system temp directory for other OS
			File("${System.getProperty("java.io.tmpdir")}${slash}${fileName}")
		}
	}

	// Create the directory if it doesn't exist
	if (!File(appFile.parent).exists()) {
		try {
			Files.createDirectories(Paths.get(appFile.parent))
		} catch (e: Exception) {
			Napier.e(tag = "getDesktopFile") { "$fileName createDirectories error: ${e.message}" }
		}
	}

	return appFile
}
