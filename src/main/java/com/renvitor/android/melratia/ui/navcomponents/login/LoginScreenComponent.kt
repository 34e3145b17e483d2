/*
 * Declares the login component type and a factory that builds one from a context and three
 * navigation callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.login

import com.arkivanov.decompose.ComponentContext

interface LoginScreenComponent {

    fun interface Factory {
        operator fun invoke(
            componentContext: ComponentContext,
            onNavigateToDeckSelect: () -> Unit,
            onNavigateToSavedServers: () -> Unit,
            onNavigateToSettings: () -> Unit
        ): LoginScreenComponent
    }
}
