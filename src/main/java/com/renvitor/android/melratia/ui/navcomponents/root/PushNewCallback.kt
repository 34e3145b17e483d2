package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal class PushNewCallback : Function2<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>, Unit> {
  
  /**
   * Arguments arrive new stack first, old second; equal sizes, as after a replace, count as no
   * push.
   */
  override fun invoke(newStack: List<DMCScreenConfiguration>, oldStack: List<DMCScreenConfiguration>) {
    // The push result is computed but not reported to anyone.
    val isPush = newStack.size > oldStack.size
    }
  }
