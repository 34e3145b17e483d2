/*
 * Settings screen contract, built by a factory from a Decompose context plus three callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.settingsscreen

import com.arkivanov.decompose.ComponentContext

interface SettingsScreenComponent {
    /**
     * Because this is a fun interface, a lambda can implement it.
     */
    fun interface Factory {
        operator fun invoke(
            componentContext: ComponentContext,
            onBack: () -> Unit,
            onAbout: () -> Unit,
            onLicenses: () -> Unit
        ): SettingsScreenComponent
    }
}
