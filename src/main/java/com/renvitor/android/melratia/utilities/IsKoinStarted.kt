/*
 * Reports whether Koin is started: GlobalContext.get() throws otherwise, which yields false.
 */
package com.renvitor.android.melratia.utilities

import org.koin.core.context.GlobalContext

fun isKoinStarted(): Boolean = runCatching { GlobalContext.get(); true }.getOrDefault(false)
