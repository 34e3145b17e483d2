package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Same pop rule as CreateChildLambda5PopTransform: at least one entry is always kept.
 */
internal object CreateChildLambda6PopTransform :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // Example: [A, B] becomes [A]. A single-entry or empty stack is returned unchanged.
        return if (stack.size > 1) stack.dropLast(1) else stack
    }
}
