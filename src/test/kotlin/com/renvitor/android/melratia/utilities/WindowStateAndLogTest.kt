/*
 * Checks the files kept in the program's folder under a fresh home each time. Window state is
 * written on dispose, read back in full, and read as defaults when no file exists or when it holds
 * only some of its lines. The log test shows no file is written without a config or with an
 * unrecognised level. With level debug, only lines at or above it are appended.
 */
package com.renvitor.android.melratia.utilities

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import com.renvitor.android.melratia.useFreshHome
import com.renvitor.android.melratia.view.composables.onDisposeWindowState
import io.github.aakira.napier.LogLevel
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/** The files the program keeps in its folder (~/.melratia here): window_state.txt and the log. */
class WindowStateAndLogTest {
    private val appFolder = File(useFreshHome(), ".melratia")

    @Test
    fun windowStateIsSavedOnDisposeAndRestoredAndAPartialFileGivesTheDefaults() = runBlocking {
        // With no file present, loadWindowState returns the default WindowStateData.
        assertEquals(WindowStateData(), loadWindowState(), "no file yet")
        onDisposeWindowState(WindowState(placement = WindowPlacement.Fullscreen, position = WindowPosition(120.dp, 70.dp), size = DpSize(900.dp, 650.dp)))
        // The values are in the order width, height, x, y, placement, taken from the state passed
        // to onDisposeWindowState.
        assertEquals(WindowStateData(900.dp, 650.dp, 120.dp, 70.dp, WindowPlacement.Fullscreen), loadWindowState())
        // Only three of the saved values are written, and the defaults come back rather than a
        // partly filled state.
        File(appFolder, "window_state.txt").writeText("900.0\n650.0\n120.0")
        assertEquals(WindowStateData(), loadWindowState(), "partial file")
    }

    @Test
    fun logLinesAtOrAboveTheNamedLevelAreAppendedAndNoneOrAnUnknownLevelWritesNothing() {
        val logFile = File(appFolder, "melratia.log")
        DesktopLogConfig().log(LogLevel.ERROR, "t", null, "no config")
        // The folder is created here because no earlier step is shown to create it before the
        // config is written.
        appFolder.mkdirs()
        File(appFolder, "log_config.txt").writeText("LOUD\n")
        DesktopLogConfig().log(LogLevel.ERROR, "t", null, "unknown level")
        // Neither of the two log calls above created the log file.
        assertFalse(logFile.exists())

        File(appFolder, "log_config.txt").writeText("debug\n")
        // A new DesktopLogConfig is made after each config change.
        DesktopLogConfig().apply {
            log(LogLevel.VERBOSE, "t", null, "below")
            log(LogLevel.DEBUG, "t", null, "at")
            log(LogLevel.ERROR, "t", null, "above")
        }
        // Each line's first two space-separated fields are dropped, leaving the level tag and the
        // message to compare.
        assertEquals(listOf("[DEBUG:t] at", "[ERROR:t] above"), logFile.readLines().map { it.substringAfter(" ").substringAfter(" ") })
    }
}
