/*
 * Builds the logging part of the settings screen inside a Column: a section title, a switch that
 * turns file logging on or off, a log level selector, and share and clear buttons. Display values
 * are read from fileLoggingState, and every user action goes to component.onEvent as a
 * SettingsScreenEvent. Callbacks are wrapped in remember so the same lambda instances survive
 * recomposition.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.logging.FileLoggingSettings
import com.renvitor.android.melratia.ui.composables.LabeledSwitch
import com.renvitor.android.melratia.ui.composables.RoundButton
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent

import melratia.composeapp.generated.resources.BUTTON_CLEAR_LOG
import melratia.composeapp.generated.resources.BUTTON_SHARE_LOG
import melratia.composeapp.generated.resources.PREF_ANDROID_FILE_LOGGING
import melratia.composeapp.generated.resources.PREF_SEC_ANDROID_LOGGING
import melratia.composeapp.generated.resources.Res

import org.jetbrains.compose.resources.stringResource

/**
 * As a ColumnScope extension it must be called from inside a Column. Reading
 * fileLoggingState.value during composition makes the section recompose whenever the settings
 * change.
 */
@Composable
internal fun ColumnScope.SettingsLoggingSection(
    component: DefaultSettingsScreenComponent,
    fileLoggingState: State<FileLoggingSettings>,
) {
    Spacer(modifier = Modifier.height(12.dp))
    Text(
        text = stringResource(Res.string.PREF_SEC_ANDROID_LOGGING),
        modifier = Modifier.padding(start = 32.dp),
        textAlign = TextAlign.Left,
        style = MaterialTheme.typography.titleLarge
    )

    Spacer(modifier = Modifier.height(12.dp))
    // The remember key is the State object, not its value, so the lambda is not rebuilt on each
    // toggle and reads the latest enabled flag when it runs.
    LabeledSwitch(
        label = stringResource(Res.string.PREF_ANDROID_FILE_LOGGING),
        onChange = remember(component, fileLoggingState) {
            // Toggles relative to the current state, ignoring the reported switch value
            { _ ->
                component.onEvent(SettingsScreenEvent.SetFileLoggingEnabled(!fileLoggingState.value.enabled))
            }
        },
        enabled = true,
        currentValue = fileLoggingState.value.enabled
    )

    Spacer(modifier = Modifier.height(12.dp))
    // The selector is always shown but is disabled while file logging is off, so the stored
    // minimum level stays visible and cannot be changed until logging is turned on again.
    AndroidLogLevelSelector(
        selectedLevel = fileLoggingState.value.minimumLevel,
        enabled = fileLoggingState.value.enabled,
        onLevelSelected = remember(component) {
            { level ->
                component.onEvent(SettingsScreenEvent.SetFileLoggingLevel(level))
            }
        }
    )

    // The share and clear buttons are composed only while file logging is enabled; turning it off
    // removes them from the tree entirely.
    if (fileLoggingState.value.enabled) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 24.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // These handlers capture no state, so component is the only remember key they need.
            RoundButton(
                buttonLabel = stringResource(Res.string.BUTTON_SHARE_LOG),
                enabled = true,
                onClick = remember(component) {
                    {
                        component.onEvent(SettingsScreenEvent.ShareLogFile)
                    }
                }
            )
            RoundButton(
                buttonLabel = stringResource(Res.string.BUTTON_CLEAR_LOG),
                enabled = true,
                onClick = remember(component) {
                    {
                        component.onEvent(SettingsScreenEvent.ClearLogFile)
                    }
                }
            )
        }
    }

    // The trailing gap appears whether or not the button row is shown.
    Spacer(modifier = Modifier.height(12.dp))
}
