/*
 * Declares a platform abstraction whose only member is a name string.
 */
package com.renvitor.android.melratia

interface Platform {
    val name: String
}
