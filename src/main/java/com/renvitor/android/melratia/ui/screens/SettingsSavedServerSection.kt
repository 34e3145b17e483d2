/*
 * Renders the saved-server group of the settings screen inside a caller's column: a title, then
 * three labeled switches separated by 12 dp spacers. Each switch shows a flag read from the shared
 * UserPreferences state. A tap sends the settings component an event carrying the negation of the
 * stored flag, ignoring the value the switch reports. The auto-connect row depends on the
 * remember-server flag.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource

import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.ui.composables.LabeledSwitch
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent

import melratia.composeapp.generated.resources.PREF_AUTO_ADD
import melratia.composeapp.generated.resources.PREF_AUTO_CONNECT
import melratia.composeapp.generated.resources.PREF_REMEMBER_SERVER
import melratia.composeapp.generated.resources.PREF_SEC_SAVED_SERVER
import melratia.composeapp.generated.resources.Res

/**
 * Holds the component that receives the toggle events and the preferences State that every row
 * reads on each recomposition.
 */
class SettingsSavedServerSection(
    private val component: DefaultSettingsScreenComponent,
    private val userPreferencesState: State<UserPreferences>
) {
    @Composable
    fun ColumnScope.Content() {
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(Res.string.PREF_SEC_SAVED_SERVER),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Left,
            modifier = Modifier.padding(start = 32.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The remembered lambda reads userPreferencesState.value when tapped, not a value captured
        // at composition, so it always flips the latest stored flag; e.g. stored
        // rememberServer=true sends SetRememberServer(false).
        LabeledSwitch(
            label = stringResource(Res.string.PREF_REMEMBER_SERVER),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetRememberServer(!userPreferencesState.value.rememberServer)
                    )
                }
            },
            currentValue = userPreferencesState.value.rememberServer,
            enabled = true
        )
        Spacer(modifier = Modifier.height(12.dp))
        // This row is disabled while rememberServer is false, and this code never changes the
        // stored autoConnect, so re-enabling rememberServer shows the earlier autoConnect value
        // again.
        LabeledSwitch(
            label = stringResource(Res.string.PREF_AUTO_CONNECT),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetAutoConnect(!userPreferencesState.value.autoConnect)
                    )
                }
            },
            // Auto-connect only shows as on while the server is remembered
            currentValue = if (userPreferencesState.value.rememberServer) userPreferencesState.value.autoConnect else false,
            enabled = userPreferencesState.value.rememberServer
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Toggles autoSave on its own, with no dependency on the other two flags.
        LabeledSwitch(
            label = stringResource(Res.string.PREF_AUTO_ADD),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetAutoSave(!userPreferencesState.value.autoSave)
                    )
                }
            },
            currentValue = userPreferencesState.value.autoSave,
            enabled = true
        )
        // Leaves a gap under the last switch before whatever the caller places next.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
