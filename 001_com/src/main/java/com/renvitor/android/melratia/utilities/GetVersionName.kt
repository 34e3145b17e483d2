package com.renvitor.android.melratia.utilities

/**
 * Hard-coded string; bump it by hand with each release.
 */
fun getVersionName(): String {
	return "2.0.1"
}
