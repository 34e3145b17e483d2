/*
 * Cuts a screen stack back to its topmost DeckSelectScreen, so [DeckSelectScreen, X, Y] becomes
 * [DeckSelectScreen].
 */
package com.renvitor.android.melratia.ui.navcomponents.root

internal object OnBackClickedPopWhileTransform :
    Function1<List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>> {
    override fun invoke(stack: List<DefaultRootComponent.DMCScreenConfiguration>): List<DefaultRootComponent.DMCScreenConfiguration> {
        // With no DeckSelectScreen everything would drop, so only the bottom entry is kept
        // instead; an empty stack stays empty.
        return stack.dropLastWhile { it !is DefaultRootComponent.DMCScreenConfiguration.DeckSelectScreen }
            .ifEmpty { stack.take(1) }
    }
}
