package com.renvitor.android.melratia.view.composables

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent

// Moves the configuration to the top of the stack, removing any earlier occurrence.
class PushToFrontTransform(
    private val configuration: DefaultRootComponent.DMCScreenConfiguration
) : (List<DefaultRootComponent.DMCScreenConfiguration>) -> List<DefaultRootComponent.DMCScreenConfiguration> {
    /**
     * minus drops only the first equal entry, then appends. Example: [A, S, B] becomes [A, B, S];
     * [A, B] becomes [A, B, S].
     */
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> = stack.minus(configuration).plus(configuration)
}
