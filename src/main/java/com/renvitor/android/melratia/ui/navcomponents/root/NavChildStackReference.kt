package com.renvitor.android.melratia.ui.navcomponents.root

import com.arkivanov.decompose.ComponentContext

/**
 * Adapts receiver.createChild to a factory taking a configuration and a ComponentContext.
 */
internal class NavChildStackReference(private val receiver: DefaultRootComponent) :
    Function2<DefaultRootComponent.DMCScreenConfiguration, ComponentContext, RootComponent.Child> {
    override fun invoke(
        configuration: DefaultRootComponent.DMCScreenConfiguration,
        componentContext: ComponentContext,
    ): RootComponent.Child {
        return receiver.createChild(configuration, componentContext)
    }
}
