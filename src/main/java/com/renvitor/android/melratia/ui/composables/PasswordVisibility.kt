/*
 * Renders an icon button that flips a caller-owned boolean state, typically deciding whether a
 * password is shown, and draws an eye when the state is true and a slashed eye when false.
 */
package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Regular
import compose.icons.fontawesomeicons.regular.Eye
import compose.icons.fontawesomeicons.regular.EyeSlash

import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.ICON_TOGGLE_PASS_VIS

import org.jetbrains.compose.resources.stringResource

@Composable
fun PasswordVisibility(passwordVisibility: MutableState<Boolean>) {
    // Reading the state here subscribes this composable to it, so each change recomposes the
    // button with a new click lambda holding the fresh value.
    val visible = passwordVisibility.value
    IconButton(
        onClick = { passwordVisibility.value = !visible }
    ) {
        // True shows the open eye, false the slashed eye.
        if (passwordVisibility.value) {
            Icon(
                imageVector = FontAwesomeIcons.Regular.Eye,
                contentDescription = stringResource(Res.string.ICON_TOGGLE_PASS_VIS),
                modifier = Modifier.size(24.dp)
            )
        } else {
            // Both branches share one content description and a 24dp size, so only the glyph
            // changes between states.
            Icon(
                imageVector = FontAwesomeIcons.Regular.EyeSlash,
                contentDescription = stringResource(Res.string.ICON_TOGGLE_PASS_VIS),
                modifier = Modifier.size(24.dp)
            )
        }
    }
}
