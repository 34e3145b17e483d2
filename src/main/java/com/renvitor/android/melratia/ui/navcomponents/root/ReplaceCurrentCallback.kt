package com.renvitor.android.melratia.ui.navcomponents.root

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.DMCScreenConfiguration

internal class ReplaceCurrentCallback : Function2<List<DMCScreenConfiguration>, List<DMCScreenConfiguration>, Unit> {
  
  /**
   * Parameter order matches the other callbacks: new stack first, old stack second.
   */
  override fun invoke(newStack: List<DMCScreenConfiguration>, oldStack: List<DMCScreenConfiguration>) {
    }
  }
