package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_SETTINGS
import org.jetbrains.compose.resources.stringResource

// The non-capturing composable lambdas of the settings screen that SettingsScreenComposableSingletons
// holds: the top bar title and the spacers around the cards.
internal val SettingsScreenTitle: @Composable () -> Unit = {
    Text(modifier = Modifier, text = stringResource(Res.string.TEXT_SETTINGS))
}

internal val SettingsScreenCardSpacer: @Composable () -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val SettingsScreenInfoButtonsSpacer: @Composable () -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
}
