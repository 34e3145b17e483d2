/*
 * Publishes file-logging settings as an observable StateFlow, alongside commands that toggle
 * logging, set its minimum level, and share or clear the log file.
 */
package com.renvitor.android.melratia.logging

import kotlinx.coroutines.flow.StateFlow

/** Common interface for platform file-logging implementations. */
interface FileLoggingController {
    val settings: StateFlow<FileLoggingSettings>
    fun setEnabled(enabled: Boolean)
    fun setMinimumLevel(level: FileLogLevel)
    fun shareLogFile()
    fun clearLogFile()
}
