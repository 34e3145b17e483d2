/*
 * Appends a configuration to a stack unless it is already on top.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal class PushNewTransform(private val configuration: DMCScreenConfiguration) : Function1<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>> {
  
  override fun invoke(stack: List<DMCScreenConfiguration>): List<DMCScreenConfiguration> {
      // The stack must be non-empty, as last() throws otherwise; pushing B onto [A, B] returns [A,
      // B] unchanged.
      return if (stack.last() != configuration) {
      stack + configuration
    } else {
        stack
    }
  }
}
