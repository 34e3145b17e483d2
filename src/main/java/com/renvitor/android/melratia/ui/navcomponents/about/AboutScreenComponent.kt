package com.renvitor.android.melratia.ui.navcomponents.about

import com.arkivanov.decompose.ComponentContext

/**
 * Component interface for AboutScreen.
 */
interface AboutScreenComponent {

    /**
     * Factory interface for creating AboutScreenComponent.
     */
    fun interface Factory {
        /**
         * Declared as an operator so a factory can be called like a function; onBack is how the
         * component asks its parent to leave this screen.
         */
        operator fun invoke(
            componentContext: ComponentContext,
            onBack: () -> Unit
        ): AboutScreenComponent
    }
}
