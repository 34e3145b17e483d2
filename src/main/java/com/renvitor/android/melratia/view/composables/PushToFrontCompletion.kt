package com.renvitor.android.melratia.view.composables

import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent

// No-op completion callback for the push-to-front navigation.
class PushToFrontCompletion : (List<DefaultRootComponent.DMCScreenConfiguration>, List<DefaultRootComponent.DMCScreenConfiguration>) -> Unit {
    /**
     * Both stacks are ignored, so nothing happens after navigation finishes, whatever changed.
     */
    override fun invoke(
        before: List<DefaultRootComponent.DMCScreenConfiguration>,
        after: List<DefaultRootComponent.DMCScreenConfiguration>
    ) { }
}
