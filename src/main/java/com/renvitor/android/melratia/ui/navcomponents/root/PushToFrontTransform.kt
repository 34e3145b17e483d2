/*
 * Moves one configuration to the top of a screen stack, or appends it if the stack lacks it.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

internal class PushToFrontTransform(private val configuration: DefaultRootComponent.DMCScreenConfiguration) :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // List minus removes only the first equal entry, so [A, B, C] with B gives [A, C, B]; a
        // second equal entry further up would stay.
        return stack - configuration + configuration
    }
}
