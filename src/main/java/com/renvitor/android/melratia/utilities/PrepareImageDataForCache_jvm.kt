package com.renvitor.android.melratia.utilities

// For Android and other JVM-based platforms, return data as is.
fun prepareImageDataForCache(base64String: String): String {
    // Identity mapping; any input, including empty, returns the same String instance.
    return base64String
}
