/*
 * Declares the server details screen contract and a factory building it from context, optional
 * server id and back callback.
 */
package com.renvitor.android.melratia.ui.navcomponents.serverdetails

import com.arkivanov.decompose.ComponentContext

interface ServerDetailsScreenComponent {
    fun interface Factory {
        operator fun invoke(
            componentContext: ComponentContext,
            serverId: Int?,
            onBack: () -> Unit
        ): ServerDetailsScreenComponent
    }
}
