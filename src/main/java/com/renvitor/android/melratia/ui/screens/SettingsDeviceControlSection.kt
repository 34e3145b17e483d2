/*
 * Draws the device-control group of the settings screen inside a Column: a title, a client-name
 * text field, one platform-dependent switch and a connection-retry switch. Every control reads
 * what it shows from userPreferencesState and reports edits only as SettingsScreenEvent values
 * through component.onEvent. The switches therefore change only when that state changes. The
 * caller supplies the bring-into-view requester and the coroutine scope that the name field uses
 * when it gains focus.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renvitor.android.melratia.getPlatform
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.ui.composables.LabeledSwitch
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.screenevents.SettingsScreenEvent

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.PREF_SEC_DEVICE_CONTROL
import melratia.composeapp.generated.resources.PREF_KEEP_SCREEN_ON
import melratia.composeapp.generated.resources.PREF_UPDATE_CHECKS
import melratia.composeapp.generated.resources.PREF_RETRY_LOST_CONN

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * Holds only the references passed in and no mutable state of its own; the one piece of local UI
 * state lives in the composition through remember.
 */
internal class SettingsDeviceControlSection(
    private val clientNameBringIntoViewRequester: BringIntoViewRequester,
    private val coroutineScope: CoroutineScope,
    private val component: DefaultSettingsScreenComponent,
    private val userPreferencesState: State<UserPreferences>,
) {
    /**
     * Declared as a ColumnScope extension operator, so it can only be called with a ColumnScope
     * receiver, such as inside a Column's content; its children stack vertically in the order
     * written.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Top gap; the section also ends with a 12 dp gap.
        Spacer(Modifier.height(12.dp))
        // Title indented 32 dp at the start, the same start padding the client-name field uses.
        Text(
            text = stringResource(Res.string.PREF_SEC_DEVICE_CONTROL),
            modifier = Modifier.padding(start = 32.dp),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Left,
        )
        // Gap between the title and the client-name field.
        Spacer(Modifier.height(12.dp))
        // The field shows the stored clientName until the user types; from then on it shows the
        // typed text, which SetClientName stores.
        val typedClientName = remember { mutableStateOf<String?>(null) }
        // Example: the stored name is "kitchen" and nothing is typed yet, so the field shows
        // "kitchen"; once the user types, the typed value wins from then on, even if the stored
        // name changes later, because remember has no key and typedClientName is never set back to
        // null.
        val textFieldClientName: String =
            typedClientName.value ?: userPreferencesState.value.clientName
        // Each change both updates typedClientName, so the field shows the new text without
        // waiting for userPreferencesState, and sends SetClientName with the full current text, so
        // every intermediate string is sent. The colors use onPrimary for enabled states,
        // outlineVariant when disabled and errorContainer for error states.
        OutlinedTextField(
            value = textFieldClientName,
            onValueChange = { typedClientName.value = it; component.onEvent(SettingsScreenEvent.SetClientName(it)) },
            textStyle = MaterialTheme.typography.bodyLarge,
            label = clientNameLabel,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp)
                .bringIntoViewRequester(clientNameBringIntoViewRequester)
                // Scroll the field into view once it gains focus (e.g. when the keyboard opens)
                .onFocusEvent { focusState ->
                    if (focusState.isFocused || focusState.hasFocus) {
                        // The onFocusEvent callback is not a coroutine, so the scroll is launched
                        // in the caller's scope; a new coroutine starts on each focus event where
                        // isFocused or hasFocus is true.
                        coroutineScope.launch {
                            // Passes the constructor's requester, the same one attached to this
                            // field through bringIntoViewRequester above.
                            scrollClientNameIntoView(clientNameBringIntoViewRequester)
                        }
                    }
                }
                .focusTarget(),
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.None,
            ),
            keyboardActions = KeyboardActions.Default,
            colors =
                OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
                    disabledTextColor = MaterialTheme.colorScheme.outlineVariant,
                    errorTextColor = MaterialTheme.colorScheme.errorContainer,
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    cursorColor = MaterialTheme.colorScheme.onPrimary,
                    errorCursorColor = MaterialTheme.colorScheme.errorContainer,
                    focusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,
                    disabledBorderColor = MaterialTheme.colorScheme.outlineVariant,
                    errorBorderColor = MaterialTheme.colorScheme.errorContainer,
                    focusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.outlineVariant,
                    errorTrailingIconColor = MaterialTheme.colorScheme.errorContainer,
                    focusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary,
                    disabledLabelColor = MaterialTheme.colorScheme.outlineVariant,
                    errorLabelColor = MaterialTheme.colorScheme.errorContainer,
                    focusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary,
                    unfocusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary,
                    disabledPlaceholderColor = MaterialTheme.colorScheme.outlineVariant,
                    errorPlaceholderColor = MaterialTheme.colorScheme.errorContainer,
                ),
        )

        // Desktop (JVM) builds offer update checks instead of keeping the screen on
        if (!getPlatform().name.startsWith("Java")) {
            // Gap above the keep-screen-on switch in the non-Java branch.
            Spacer(Modifier.height(12.dp))
            val keepOnText = stringResource(Res.string.PREF_KEEP_SCREEN_ON)
            // The handler reads keepDeviceOn when clicked and sends its negation; for example, a
            // stored true sends SetKeepDeviceOn(false).
            LabeledSwitch(
                label = keepOnText,
                onChange = {
                    component.onEvent(
                        SettingsScreenEvent.SetKeepDeviceOn(
                            !userPreferencesState.value.keepDeviceOn
                        )
                    )
                },
                enabled = true,
                currentValue = userPreferencesState.value.keepDeviceOn,
            )
        } else {
            // Gap above the update-check switch in the Java branch.
            Spacer(Modifier.height(12.dp))
            val updatesText = stringResource(Res.string.PREF_UPDATE_CHECKS)
            // A null value is drawn as on, and the toggle below turns it off like a stored true.
            val updateCheckDesktop: Boolean? =
                userPreferencesState.value.desktopUpdateCheck
            // The handler applies the same null-as-true rule as the displayed value: stored null
            // or true sends SetUpdateCheck(false), and stored false sends SetUpdateCheck(true).
            LabeledSwitch(
                label = updatesText,
                onChange = {
                    (userPreferencesState.value.desktopUpdateCheck ?: true).let { check ->
                        component.onEvent(SettingsScreenEvent.SetUpdateCheck(!check))
                    }
                },
                enabled = true,
                currentValue = updateCheckDesktop ?: true,
            )
        }

        Spacer(Modifier.height(12.dp))
        // This switch is shown in both the Java and non-Java branches.
        val retryLostConnText = stringResource(Res.string.PREF_RETRY_LOST_CONN)
        // It follows the same pattern as the keep-screen-on switch: a stored connectRecovery of
        // false sends SetConnectRecovery(true), and the switch follows userPreferencesState.
        LabeledSwitch(
            label = retryLostConnText,
            onChange = {
                component.onEvent(
                    SettingsScreenEvent.SetConnectRecovery(
                        !userPreferencesState.value.connectRecovery
                    )
                )
            },
            enabled = true,
            currentValue = userPreferencesState.value.connectRecovery,
        )

        // Closing gap matching the 12 dp gap at the top of the section.
        Spacer(Modifier.height(12.dp))
    }
}

// Label of the client name field above.
private val clientNameLabel: @Composable () -> Unit = { Text("Client name") }
