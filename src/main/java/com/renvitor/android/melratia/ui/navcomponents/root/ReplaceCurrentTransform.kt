/*
 * Swaps the top configuration of a stack for the given one.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal class ReplaceCurrentTransform(private val configuration: DMCScreenConfiguration) : Function1<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>> {
  
  override fun invoke(stack: List<DMCScreenConfiguration>): List<DMCScreenConfiguration> {
    // Replacing with C turns [A, B] into [A, C]; an empty stack gives [C].
    return stack.dropLast(1) + configuration
  }
}
