package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Receives two stacks around a pop, named new then old, and returns nothing.
 */
internal class CreateChildLambda6PopCallback :
    Function2<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>, Unit> {
    override fun invoke(
        newStack: List<DefaultRootComponent.DMCScreenConfiguration>,
        oldStack: List<DefaultRootComponent.DMCScreenConfiguration>,
    ) {
        val popped = newStack.size < oldStack.size
    }
}
