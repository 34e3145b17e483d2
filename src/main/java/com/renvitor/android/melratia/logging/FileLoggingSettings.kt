/*
 * Immutable snapshot of file-logging state that defaults to unavailable, disabled, with an INFO
 * minimum level.
 */
package com.renvitor.android.melratia.logging

data class FileLoggingSettings(
    val isAvailable: Boolean = false,
    val enabled: Boolean = false,
    val minimumLevel: FileLogLevel = FileLogLevel.INFO,
)
