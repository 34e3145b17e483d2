package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Same bring-to-front rule: the stack size grows by one only when configuration was absent.
 */
internal class CreateChildLambda9PushToFrontTransform(private val configuration: DefaultRootComponent.DMCScreenConfiguration) :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // Example: [A, B] with B gives [A, B], unchanged.
        return stack - configuration + configuration
    }
}
