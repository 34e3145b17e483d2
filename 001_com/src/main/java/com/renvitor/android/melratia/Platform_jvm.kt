package com.renvitor.android.melratia

/**
 * Returns a new JVMPlatform instance on every call.
 */
actual fun getPlatform(): Platform = JVMPlatform()
