/*
 * Installs Napier's DebugAntilog so that log calls made through Napier are printed.
 */
package com.renvitor.android.melratia.di

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier

fun debugBuild() {
    Napier.base(DebugAntilog())
}
