package com.renvitor.android.melratia.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import melratia.composeapp.generated.resources.Res
import melratia.composeapp.generated.resources.deckmate_control_logo
import org.jetbrains.compose.resources.painterResource

/**
 * Title shown in the top bar of a screen.
 */
@Composable
fun DeckMatePageTitle() {
    Text("DeckMate Control")
}

/**
 * The program's logo, at the top of a page.
 */
@Composable
fun DeckMateLogoHeader() {
    Image(
        painter = painterResource(Res.drawable.deckmate_control_logo),
        contentDescription = "DeckMate Control",
        modifier = Modifier.size(160.dp)
    )
}
