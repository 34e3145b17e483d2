/*
 * Always reports the network as available, without checking any connection.
 */
package com.renvitor.android.melratia.network

class JvmNetworkConnectivityMonitor : NetworkConnectivityMonitor {
    override fun isNetworkAvailable(): Boolean = true
}
