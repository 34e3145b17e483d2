/*
 * Describes the platform as "Java" followed by the running JVM's version property.
 */
package com.renvitor.android.melratia

class JVMPlatform: Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
}
