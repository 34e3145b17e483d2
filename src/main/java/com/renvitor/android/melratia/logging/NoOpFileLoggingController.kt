/*
 * Implements the controller with no effect: settings report logging as unavailable and disabled,
 * and every command returns at once.
 */
package com.renvitor.android.melratia.logging

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NoOpFileLoggingController : FileLoggingController {
    private val _settings = MutableStateFlow(FileLoggingSettings())
    /**
     * A read-only view for callers, and since nothing here writes _settings, it always holds the
     * defaults.
     */
    override val settings: StateFlow<FileLoggingSettings> = _settings.asStateFlow()

    override fun setEnabled(enabled: Boolean) = Unit
    override fun setMinimumLevel(level: FileLogLevel) = Unit
    override fun shareLogFile() = Unit
    override fun clearLogFile() = Unit
}
