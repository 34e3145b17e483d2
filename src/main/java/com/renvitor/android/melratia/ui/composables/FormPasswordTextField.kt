/*
 * Shows a single-line outlined password field whose text is masked unless a caller-owned
 * visibility flag is true. The caller owns both the text and the flag. Each edit goes out through
 * onFieldUpdate, and the trailing PasswordVisibility composable gets the same MutableState, so any
 * change it makes to the value recomposes this field with the masking swapped. Padding, keyboard
 * type and theme colors are fixed here, while the IME action and keyboard actions come from the
 * caller.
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * The field is controlled: it shows fieldValue exactly as passed, so typed text appears only when
 * the caller feeds the updated string back on the next recomposition. Without arguments for them,
 * the IME action is Done and the keyboard actions are the defaults.
 */
@Composable
fun FormPasswordTextField(
    modifier: Modifier,
    fieldValue: String,
    onFieldUpdate: (String) -> Unit,
    fieldLabel: String,
    enabled: Boolean,
    passwordVisibility: MutableState<Boolean>,
    imeAction: ImeAction = ImeAction.Done,
    onAction: KeyboardActions = KeyboardActions.Default
) {

    // Fixed to Password for every call, so callers can change only the IME action, not the
    // keyboard type.
    val keyboardType = KeyboardType.Password

    // Shadows the parameter, appending padding after whatever the caller's modifier already holds;
    // top is 0 while the other three sides get 10dp.
    val modifier =
        modifier.padding( start = 10.dp, end = 10.dp, bottom = 10.dp, top = 0.dp)


    // Reading passwordVisibility.value here subscribes this composable to the flag. For example,
    // true gives VisualTransformation.None and shows "abc" as typed, while false masks each of the
    // three characters.
    val visualTransformation =
        if (passwordVisibility.value) VisualTransformation.None
        else PasswordVisualTransformation()


    val keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)

    // Normal states use onPrimary, disabled states use outlineVariant and error states use
    // errorContainer. Of the container colors, only the focused one is set.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = MaterialTheme.colorScheme.onPrimary,  // Text color
        unfocusedTextColor = MaterialTheme.colorScheme.onPrimary,  // Text color
        disabledTextColor = MaterialTheme.colorScheme.outlineVariant,
        errorTextColor = MaterialTheme.colorScheme.errorContainer,
        cursorColor = MaterialTheme.colorScheme.onPrimary,
        errorCursorColor = MaterialTheme.colorScheme.errorContainer,
        focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
        focusedBorderColor = MaterialTheme.colorScheme.onPrimary,  // Border color when focused
        unfocusedBorderColor = MaterialTheme.colorScheme.onPrimary,  // Border color when unfocused
        disabledBorderColor = MaterialTheme.colorScheme.outlineVariant,
        errorBorderColor = MaterialTheme.colorScheme.errorContainer,
        focusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
        unfocusedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
        disabledTrailingIconColor = MaterialTheme.colorScheme.outlineVariant,
        errorTrailingIconColor = MaterialTheme.colorScheme.errorContainer,
        focusedLabelColor = MaterialTheme.colorScheme.onPrimary,  // Label color when focused
        unfocusedLabelColor = MaterialTheme.colorScheme.onPrimary,  // Label color when unfocused
        disabledLabelColor = MaterialTheme.colorScheme.outlineVariant,
        errorLabelColor = MaterialTheme.colorScheme.errorContainer,
        focusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary,  // Placeholder color when focused
        unfocusedPlaceholderColor = MaterialTheme.colorScheme.onPrimary,  // Placeholder color when unfocused
        disabledPlaceholderColor = MaterialTheme.colorScheme.outlineVariant,
        errorPlaceholderColor = MaterialTheme.colorScheme.errorContainer,
        focusedSupportingTextColor = MaterialTheme.colorScheme.onPrimary,
        unfocusedSupportingTextColor = MaterialTheme.colorScheme.onPrimary,
        disabledSupportingTextColor = MaterialTheme.colorScheme.outlineVariant,
        errorSupportingTextColor = MaterialTheme.colorScheme.errorContainer
    )

    // focusable() is chained after the padding, so it applies to the padded field.
    OutlinedTextField(
        value = fieldValue,
        onValueChange = { onFieldUpdate(it) },
        modifier = modifier.focusable(),
        singleLine = true,
        enabled = enabled,
        textStyle = MaterialTheme.typography.bodyMedium,
        label = {
            Text(fieldLabel)
        },

        trailingIcon = { PasswordVisibility(passwordVisibility) },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = onAction,
        colors = colors
    )
}
