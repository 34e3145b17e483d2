package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable

/**
 * The pick-from-list prompt: WaitForMultiChoiceContent in a PromptSurface, dismissible only with a
 * deadline.
 */
@Composable
fun WaitForMultiChoiceForm(
    message: String,
    choices: List<String>,
    defaultInput: String,
    timeoutAtMillis: Long?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    PromptSurface(dismissEnabled = timeoutAtMillis != null, onDismiss = onDismiss) {
        WaitForMultiChoiceContent(message, choices, defaultInput, timeoutAtMillis, onDismiss, onSubmit)
    }
}
