package com.renvitor.android.melratia.ui.composables

import androidx.compose.runtime.Composable

/**
 * The text input prompt: WaitForInputContent in a PromptSurface, dismissible only with a deadline.
 */
@Composable
fun WaitForInputForm(
    message: String,
    defaultInput: String,
    timeoutAtMillis: Long?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit
) {
    PromptSurface(dismissEnabled = timeoutAtMillis != null, onDismiss = onDismiss) {
        WaitForInputContent(message, defaultInput, timeoutAtMillis, onDismiss, onSubmit)
    }
}
