package com.renvitor.android.melratia

/**
 * Compile-time constant, so callers inline the value and must be recompiled when it changes.
 */
const val APP_VERSION: String = "2.0.5"
