package com.renvitor.android.melratia.data.model.dmc

/**
 * Represents a dependency license
 */
data class DependencyLicense(
    val group: String,
    val name: String,
    val version: String,
    val url: String
)
