/*
 * Has the same new-stack, old-stack shape as the other stack callbacks.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Does nothing with either stack.
 */
internal class PushToFrontCallback :
    Function2<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>, Unit> {
    /**
     * The empty body accepts stacks of any size, including empty ones.
     */
    override fun invoke(
        p1: List<DefaultRootComponent.DMCScreenConfiguration>,
        p2: List<DefaultRootComponent.DMCScreenConfiguration>,
    ) {
    }
}
