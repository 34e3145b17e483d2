/*
 * Given the stack after and before a navigation change, computes whether it shrank, meaning the
 * new stack holds fewer configurations than the old one.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

internal class OnBackClickedPopWhileCallback :
    Function2<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>, Unit> {
    override fun invoke(
        newStack: List<DefaultRootComponent.DMCScreenConfiguration>,
        oldStack: List<DefaultRootComponent.DMCScreenConfiguration>,
    ) {
        val popped = newStack.size < oldStack.size
    }
}
