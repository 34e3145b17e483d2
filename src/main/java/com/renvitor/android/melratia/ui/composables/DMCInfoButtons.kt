/*
 * Renders the about and licenses actions as two round buttons in one full-width row, each tap
 * forwarding to its own callback.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import melratia.composeapp.generated.resources.BUTTON_ABOUT
import melratia.composeapp.generated.resources.BUTTON_LICENSES
import melratia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.stringResource

/**
 * Both callbacks default to no-ops, so an omitted one still renders its button, which then does
 * nothing when tapped.
 */
@Composable
fun DMCInfoButtons(onAbout: () -> Unit = {}, onLicenses: () -> Unit = {}) {
    // imePadding keeps the row clear of the on-screen keyboard, and SpaceEvenly leaves equal gaps
    // before, between and after the two buttons.
    Row(
        modifier = Modifier.fillMaxWidth().imePadding(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Labels come from string resources looked up during composition, so they follow the
        // current locale.
        RoundButton(stringResource(Res.string.BUTTON_ABOUT), true) { onAbout.invoke() }
        RoundButton(stringResource(Res.string.BUTTON_LICENSES), true) { onLicenses.invoke() }
    }
}
