package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Back pop that keeps at least one screen on a non-empty stack.
 */
internal object OnBackClickedPopTransform : Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // Example: [A, B] becomes [A]. [A] stays [A], so back never empties the stack.
        return if (stack.size > 1) stack.dropLast(1) else stack
    }
}
