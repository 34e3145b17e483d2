package com.renvitor.android.melratia.ui.navcomponents.root

/**
 * Same bring-to-front rule as CreateChildLambda7PushToFrontTransform, using equals to find the
 * entry.
 */
internal class CreateChildLambda8PushToFrontTransform(private val configuration: DefaultRootComponent.DMCScreenConfiguration) :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // Example: [A, B] with A gives [B, A]. Any later duplicates of configuration stay where
        // they are.
        return stack - configuration + configuration
    }
}
