/*
 * Contract for the saved-servers screen; its factory builds one from a navigation context and edit
 * and back callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.savedservers

import com.arkivanov.decompose.ComponentContext

interface SavedServersScreenComponent {
    fun interface Factory {
        operator fun invoke(
            componentContext: ComponentContext,
            onEditServer: (Int?) -> Unit,
            onBack: () -> Unit,
        ): SavedServersScreenComponent
    }
}
