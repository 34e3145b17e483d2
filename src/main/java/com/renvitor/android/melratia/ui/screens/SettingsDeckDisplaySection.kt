/*
 * Renders the deck display block of the settings screen: a title, three on/off switches and one
 * slider, separated by fixed spacers. Each control shows its current value from the shared
 * preferences state. User changes are sent as settings events to the component and never written
 * to that state here, so the shown values only move once the component's handling updates the
 * state. Everything is emitted into whichever layout calls invoke.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.ui.composables.LabeledSlider
import com.renvitor.android.melratia.ui.composables.LabeledSwitch
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.PREF_SEC_DECK_DISPLAY
import melratia.composeapp.generated.resources.PREF_SHOW_DEACTIVATED_DECKS
import melratia.composeapp.generated.resources.PREF_BUTTON_GRADIENTS
import melratia.composeapp.generated.resources.PREF_BUTTON_TEXT_SHADOWS
import melratia.composeapp.generated.resources.PREF_BUTTON_CORNER_SIZE

import org.jetbrains.compose.resources.stringResource

// Content of the deck display section card on the settings screen.
internal class SettingsDeckDisplaySection(
    private val component: DefaultSettingsScreenComponent,
    private val userPreferencesState: State<UserPreferences>
) {

    /**
     * Reading userPreferencesState.value during composition subscribes this function to the state,
     * so any preference change recomposes the section with fresh values.
     */
    @Composable
    fun invoke(columnScope: ColumnScope) {
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(Res.string.PREF_SEC_DECK_DISPLAY),
            modifier = Modifier.padding(start = 32.dp),
            textAlign = TextAlign.Left,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(12.dp))
        // The Boolean the switch reports is discarded, and the event carries the negation of the
        // stored value instead. With showDeactivatedDecks false, a tap sends
        // SetShowDeactivatedDecks(true) whatever the switch passed. The lambda is remembered per
        // component and state object, so one instance survives recompositions, yet it reads .value
        // only when invoked and so always toggles the latest stored value.
        LabeledSwitch(
            label = stringResource(Res.string.PREF_SHOW_DEACTIVATED_DECKS),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetShowDeactivatedDecks(
                            !userPreferencesState.value.showDeactivatedDecks
                        )
                    )
                }
            },
            enabled = true,
            currentValue = userPreferencesState.value.showDeactivatedDecks
        )
        Spacer(Modifier.height(12.dp))
        // Same toggle-from-stored-value pattern as the first switch, applied to button gradients.
        LabeledSwitch(
            label = stringResource(Res.string.PREF_BUTTON_GRADIENTS),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetUseButtonGradients(
                            !userPreferencesState.value.useButtonGradients
                        )
                    )
                }
            },
            enabled = true,
            currentValue = userPreferencesState.value.useButtonGradients
        )
        Spacer(Modifier.height(12.dp))
        // Same toggle-from-stored-value pattern, applied to text shadows.
        LabeledSwitch(
            label = stringResource(Res.string.PREF_BUTTON_TEXT_SHADOWS),
            onChange = remember(component, userPreferencesState) {
                { _: Boolean ->
                    component.onEvent(
                        SettingsScreenEvent.SetUseTextShadows(
                            !userPreferencesState.value.useTextShadows
                        )
                    )
                }
            },
            enabled = true,
            currentValue = userPreferencesState.value.useTextShadows
        )
        // The gap before the slider is twice the 12 dp used between the switches.
        Spacer(Modifier.height(24.dp))
        // Unlike the switches, the slider's Int is forwarded unchanged in SetButtonCornerSize. The
        // lambda is keyed only on component because it reads no state. The stored corner size is
        // converted to Float for currentValue.
        LabeledSlider(
            label = stringResource(Res.string.PREF_BUTTON_CORNER_SIZE),
            onChange = remember(component) {
                { it: Int ->
                    component.onEvent(
                        SettingsScreenEvent.SetButtonCornerSize(it)
                    )
                }
            },
            enabled = true,
            currentValue = userPreferencesState.value.buttonCornerSize.toFloat()
        )
        // Trailing spacer leaves 12 dp below the slider before whatever follows in the parent
        // layout.
        Spacer(Modifier.height(12.dp))
    }
}
