package com.renvitor.android.melratia.data.model.dmc

/**
 * All three fields are required, with no defaults, so every entry needs a name, version and URL.
 */
data class ApacheLicenses(
    val moduleName: String,
    val moduleVersion: String,
    val moduleUrl: String
)
