package com.renvitor.android.melratia

interface Platform {
    val name: String
}

/**
 * Each target supplies an actual implementation returning its own Platform.
 */
expect fun getPlatform(): Platform
