package com.renvitor.android.melratia.utilities

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.io.appendText
import kotlin.io.readText

/**
 * Logging is off unless log_config.txt names a LogLevel; then entries at or above it are appended
 * to melratia.log.
 */
class DesktopLogConfig : Antilog() {
	private val logFile = getDesktopFile("melratia.log")
	private var logLevel: LogLevel? = getLogLevelFromConfig()

	init {
		if (logLevel != null) {
			if (logFile.exists().not()) {
				logFile.createNewFile()
			}
		}
	}

	override fun performLog(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
		if (logLevel != null) {
			// Levels declared before the configured one are dropped.
			if (priority.ordinal < logLevel!!.ordinal) return
			val logMessage = "[${priority.name}:${tag ?: ""}] ${message ?: ""} - $throwable" + "\n"
			writeLogToFile(logMessage)
		}
	}

	private fun writeLogToFile(logMessage: String) {
		val timestamp = LocalDateTime.now()
		val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
		val formattedDateTime = timestamp.format(formatter)
		val logWithTimestamp = "$formattedDateTime $logMessage"

		logFile.appendText(logWithTimestamp)
	}

	private fun getLogLevelFromConfig(): LogLevel? {
		val configFile = getDesktopFile("log_config.txt")
		return if (configFile.exists()) {
			// Case and surrounding whitespace are ignored; an unknown name disables logging.
			LogLevel.entries.firstOrNull { it.name == configFile.readText().trim().replace("\n", "").uppercase() }
		} else {
			null
		}
	}
}
