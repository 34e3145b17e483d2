/*
 * Suspends while the given requester asks its scrollable parents to scroll its attached element
 * fully into view.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.relocation.BringIntoViewRequester

internal suspend fun scrollClientNameIntoView(
    requester: BringIntoViewRequester,
) = requester.bringIntoView()
