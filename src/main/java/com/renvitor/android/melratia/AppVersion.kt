/*
 * Holds the local app version string that the version check compares against the published one.
 */
package com.renvitor.android.melratia

const val APP_VERSION = "2.0.6"
