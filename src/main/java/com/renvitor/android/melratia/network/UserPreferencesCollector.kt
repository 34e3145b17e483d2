/*
 * Copies each UserPreferences value a flow emits onto PanelWebSocket.userPreferences, so the
 * latest emission replaces the one before.
 */
package com.renvitor.android.melratia.network

import com.renvitor.android.melratia.data.model.dmc.UserPreferences

import kotlinx.coroutines.flow.FlowCollector

internal class UserPreferencesCollector(
    private val panelWebSocket: PanelWebSocket
) : FlowCollector<UserPreferences> {
    override suspend fun emit(value: UserPreferences) {
        panelWebSocket.userPreferences = value
    }
}
