/*
 * Acts as a Napier log sink that appends timestamped lines to a log file, but only when a config
 * file names a known log level. The level is read once at construction, and the log file is
 * created then if needed. Entries below that level are dropped.
 */
package com.renvitor.android.melratia.utilities

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class DesktopLogConfig : Antilog() {
    private val logFile = getDesktopFile("melratia.log")
    private var logLevel: LogLevel? = getLogLevelFromConfig()

    init {
        if (logLevel != null) {
            if (!logFile.exists())
                logFile.createNewFile()
        }
    }

    override fun performLog(
        priority: LogLevel,
        tag: String?,
        throwable: Throwable?,
        message: String?
    ) {
        if (logLevel != null) {
            // Compares the LogLevel entries' declaration order, so entries declared before the
            // configured one are skipped.
            if (priority.ordinal < logLevel!!.ordinal) {
                return// Ignore logs lower than the configured log level
            }

            val logMessage = buildString {
                append("[${priority.name}:${tag ?: ""}] ${message ?: ""}")
                throwable?.let { append(" - $it") }
                append("\n")
            }

            writeLogToFile(logMessage)
        }
    }


    private fun writeLogToFile(logMessage: String) {
        // Each line starts with a minute-precision local timestamp.
        logFile.appendText(
            "${
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
            } $logMessage"
        )
    }

    private fun getLogLevelFromConfig(): LogLevel? {
        val configFile = getDesktopFile("log_config.txt")
        return if (configFile.exists()) {
            // Case and newlines are ignored, so "warning\n" matches WARNING, while an unknown name
            // gives null and disables logging.
            val logLevelName = configFile.readText().trim().replace("\n", "").uppercase()
            LogLevel.entries.firstOrNull { it.name == logLevelName }
        } else null
    }
}
