package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Pop that never removes the last entry, so a non-empty stack keeps at least one screen.
 */
internal object CreateChildLambda5PopTransform :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // Example: [A, B, C] becomes [A, B]. [A] stays [A]. An empty stack comes back empty.
        return if (stack.size > 1) stack.dropLast(1) else stack
    }
}
