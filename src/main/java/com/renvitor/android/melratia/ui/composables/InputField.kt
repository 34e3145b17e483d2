/*
 * Shows a Material 3 outlined text field with the app's own colors, for forms that keep their text
 * in the caller. The composable holds no text state of its own. It shows whatever fieldValue it is
 * given and passes each edit to onFieldUpdate. The caller's keyboard type, IME action and keyboard
 * actions go straight to the field, so the caller decides what the action key does.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Because the field only shows fieldValue, the caller must store each string it receives from
 * onFieldUpdate and pass it back, or typed characters will not appear. Without overrides it is a
 * single-line text field whose action key is Next.
 */
@Composable
fun InputField(
    modifier: Modifier = Modifier,
    onFieldUpdate: (String) -> Unit,
    fieldValue: String,
    fieldLabel: String,
    enabled: Boolean,
    isError: Boolean = false,
    isSingleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onAction: KeyboardActions = KeyboardActions.Default,
) {
    // The caller's modifier is applied first, and the 10dp start, end and bottom padding is added
    // inside it. onValueChange is remembered with onFieldUpdate as its key, so the same lambda is
    // reused across recompositions until a different callback is passed. The colors follow the
    // field's state: normal text, border, label, cursor, icons and placeholder use onPrimary,
    // disabled ones use outlineVariant and error ones use errorContainer. Only the focused
    // container gets a fill, surfaceVariant.
    OutlinedTextField(
        enabled = enabled,
        textStyle = MaterialTheme.typography.bodyLarge,
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = onAction,
        singleLine = isSingleLine,
        modifier = modifier
            .padding(start = 10.dp, end = 10.dp, bottom = 10.dp)
            .focusable(),
        value = fieldValue,
        onValueChange = remember(onFieldUpdate) {
            { value: String ->
                onFieldUpdate.invoke(value)
            }
        },
        label = { Text(fieldLabel) },
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.colorScheme.onPrimary,
            unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,
            disabledTextColor = MaterialTheme.colorScheme.outlineVariant,
            errorTextColor = MaterialTheme.colorScheme.errorContainer,
            cursorColor = MaterialTheme.colorScheme.onPrimary,
            errorCursorColor = MaterialTheme.colorScheme.errorContainer,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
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
            focusedSupportingTextColor = MaterialTheme.colorScheme.onPrimary,
            unfocusedSupportingTextColor = MaterialTheme.colorScheme.onPrimary,
            disabledSupportingTextColor = MaterialTheme.colorScheme.outlineVariant,
            errorSupportingTextColor = MaterialTheme.colorScheme.errorContainer
        )
    )
}
