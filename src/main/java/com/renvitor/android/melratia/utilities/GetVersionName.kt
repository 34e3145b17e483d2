/*
 * Supplies the app's version name as a fixed string constant.
 */
package com.renvitor.android.melratia.utilities

fun getVersionName(): String = "2.0.3"
