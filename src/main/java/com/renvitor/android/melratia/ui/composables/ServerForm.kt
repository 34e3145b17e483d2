/*
 * Draws the server form as one centred column: three 400 dp fields, then either one Submit button
 * or the Connect button with a row of two more buttons. The caller owns the field values and gets
 * each edit through the update callbacks. Only the password's visibility flag is kept here. Each
 * field carries a requester from the caller, so the caller can scroll that field into view.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melratia.composeapp.generated.resources.FORM_PORT
import melratia.composeapp.generated.resources.FORM_URL
import melratia.composeapp.generated.resources.MENU_SAVED_SERVERS
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.TEXT_SETTINGS
import melratia.composeapp.generated.resources.TEXT_SUBMIT
import org.jetbrains.compose.resources.stringResource

/**
 * Address, port and password fields of a SAMMI server, with the form's button: Submit when
 * showSaveButton is set, otherwise Connect, plus the Saved servers and Settings buttons of the
 * Login screen. The button stays disabled while the address or port is blank, or while
 * isConnecting.
 */
@Composable
fun ServerForm(
    urlBringIntoViewRequester: BringIntoViewRequester,
    portBringIntoViewRequester: BringIntoViewRequester,
    passwordBringIntoViewRequester: BringIntoViewRequester,
    isConnecting: Boolean,
    url: String,
    port: String,
    password: String,
    onUrlUpdate: (String) -> Unit,
    onPortUpdate: (String) -> Unit,
    onPasswordUpdate: (String) -> Unit,
    showSaveButton: Boolean = false,
    onButtonClick: () -> Unit,
    onFetchServers: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
) {
    // Remembered, so the show or hide flag survives recomposition but starts hidden each time the
    // form enters the composition. The state object itself is passed on, not its value.
    val passwordVisibility = remember { mutableStateOf(false) }
    // isNotBlank counts whitespace as empty, so a port of "  " leaves validInputs false. The
    // password is not checked, so an empty password is allowed.
    val validInputs = url.isNotBlank() && port.isNotBlank()
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // All three fields are disabled while isConnecting, so the values cannot be edited during
        // a connection attempt.
        InputField(
            modifier = Modifier.width(400.dp).bringIntoViewRequester(urlBringIntoViewRequester),
            onFieldUpdate = onUrlUpdate,
            fieldValue = url,
            fieldLabel = stringResource(Res.string.FORM_URL),
            enabled = !isConnecting,
        )
        InputField(
            modifier = Modifier.width(400.dp).bringIntoViewRequester(portBringIntoViewRequester),
            onFieldUpdate = onPortUpdate,
            fieldValue = port,
            fieldLabel = stringResource(Res.string.FORM_PORT),
            enabled = !isConnecting,
        )
        FormPasswordTextField(
            modifier = Modifier.width(400.dp).bringIntoViewRequester(passwordBringIntoViewRequester),
            fieldValue = password,
            onFieldUpdate = onPasswordUpdate,
            fieldLabel = "Password",
            enabled = !isConnecting,
            passwordVisibility = passwordVisibility,
        )
        Spacer(Modifier.height(10.dp))
        // In submit mode the button is enabled by validInputs alone, whatever isConnecting is, and
        // the two extra buttons are not shown.
        if (showSaveButton) {
            RoundButton(stringResource(Res.string.TEXT_SUBMIT), validInputs, onButtonClick)
        } else {
            // isConnecting is passed as the loading flag, next to the same validInputs check.
            ConnectButton(loading = isConnecting, validInputs = validInputs, onClick = onButtonClick)
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // These two buttons ignore validInputs and are disabled only while connecting, so
                // they stay usable while the fields are blank.
                RoundButton(stringResource(Res.string.MENU_SAVED_SERVERS), !isConnecting, onFetchServers)
                RoundButton(stringResource(Res.string.TEXT_SETTINGS), !isConnecting, onSettingsClick)
            }
        }
    }
}
