package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal class PopCallback : Function2<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>, Unit> {
  
  /**
   * Arguments arrive new stack first, old second; only a strictly smaller new stack counts as a
   * pop.
   */
  override fun invoke(newStack: List<DMCScreenConfiguration>, oldStack: List<DMCScreenConfiguration>) {
    // The pop result is computed but not reported to anyone.
    val isPop = newStack.size < oldStack.size
    }
  }
