/*
 * Sets out the licensing screen contract, which is built through Factory from a context and a back
 * callback.
 */
package com.renvitor.android.melratia.ui.navcomponents.licensing

import com.arkivanov.decompose.ComponentContext

interface LicensingScreenComponent {
    fun interface Factory {
        operator fun invoke(
            componentContext: ComponentContext,
            onBack: () -> Unit,
        ): LicensingScreenComponent
    }
}
