package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * The modal frame of the three prompt forms, drawn over the screen on the primary colour that
 * their onPrimary text expects. A dismiss request (Escape, a click outside) closes only a prompt
 * that may be dismissed, that is one with a deadline.
 */
@Composable
fun PromptSurface(
    dismissEnabled: Boolean,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    Dialog(onDismissRequest = { if (dismissEnabled) onDismiss() }) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.primary
        ) {
            Box(modifier = Modifier.padding(24.dp)) {
                content()
            }
        }
    }
}
