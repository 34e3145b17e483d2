/*
 * Draws a tappable back arrow for the settings screen; a tap only passes OnBack to the given
 * component, which decides what back does.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_BACK
import org.jetbrains.compose.resources.stringResource

@Composable
fun SettingsScreenNavigationIcon(component: DefaultSettingsScreenComponent) {
    // The button keeps no state; every click is routed through the component's onEvent.
    IconButton(
        onClick = {
            component.onEvent(SettingsScreenEvent.OnBack)
        }
    ) {
        // The localized TEXT_BACK string labels this text-less arrow for accessibility services.
        Icon(
            imageVector = Icons.Rounded.ArrowBack,
            contentDescription = stringResource(Res.string.TEXT_BACK)
        )
    }
}
