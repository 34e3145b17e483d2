/*
 * Maps a configuration stack to a new stack with its last entry dropped.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal object PopTransform : Function1<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>> {
  
  override fun invoke(stack: List<DMCScreenConfiguration>): List<DMCScreenConfiguration> {
      // One or zero entries come back unchanged: [A] stays [A], while [A, B] becomes [A].
      return if (stack.size > 1) {
      stack.dropLast(1)
    } else {
        stack
    }
  }
}
