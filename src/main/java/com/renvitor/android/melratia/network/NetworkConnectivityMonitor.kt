/*
 * Callers query this for whether a network is currently available.
 */
package com.renvitor.android.melratia.network

interface NetworkConnectivityMonitor {
    fun isNetworkAvailable(): Boolean
}
