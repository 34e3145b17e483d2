package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.relocation.BringIntoViewRequester

/**
 * Suspends until parents scroll the requester's element into view; does nothing if unattached.
 */
private suspend fun bringClientNameIntoView(
    requester: BringIntoViewRequester,
) = requester.bringIntoView()
