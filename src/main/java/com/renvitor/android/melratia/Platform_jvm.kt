/*
 * Supplies the JVM Platform; each call creates a new JVMPlatform.
 */
package com.renvitor.android.melratia

fun getPlatform(): Platform = JVMPlatform()
