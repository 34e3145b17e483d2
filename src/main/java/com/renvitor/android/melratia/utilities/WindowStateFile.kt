/*
 * Persists a Compose window's size, position and placement as five text lines in window_state.txt
 * and reads them back into WindowStateData. File access runs on the IO dispatcher, and loading
 * falls back to defaults when the file is missing or has fewer than five lines.
 */
package com.renvitor.android.melratia.utilities

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import kotlin.io.readLines
import kotlin.io.writeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveWindowState(windowState: WindowState) {
	val windowStateFile = getDesktopFile("window_state.txt")
	windowStateFile.parentFile.mkdirs()
	withContext(Dispatchers.IO) {
		// The line order here must match the indices read in loadWindowState.
		windowStateFile.writeText(
			"""
            ${windowState.size.width.value}
            ${windowState.size.height.value}
            ${windowState.position.x.value}
            ${windowState.position.y.value}
            ${windowState.placement}
            """.trimIndent()
		)
	}
}

suspend fun loadWindowState(): WindowStateData {
	val windowStateFile = getDesktopFile("window_state.txt")
	return withContext(Dispatchers.IO) {
		if (!windowStateFile.exists()) {
			return@withContext WindowStateData()
		}

		val lines = windowStateFile.readLines()
		if (lines.size < 5) {
			return@withContext WindowStateData()
		}

		// A malformed number or an unknown placement name makes toFloat or valueOf throw.
		WindowStateData(
			width = lines[0].toFloat().dp,
			height = lines[1].toFloat().dp,
			x = lines[2].toFloat().dp,
			y = lines[3].toFloat().dp,
			placement = WindowPlacement.valueOf(lines[4])
		)
	}
}
