/*
 * Renders the deck select screen's navigation button, which is labelled with text rather than an
 * icon. A click sends the component a disconnect event and then a back event. The class implements
 * the composable function type, so DeckSelectScreenNavigationIcon builds one and calls it at once.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent

class DeckSelectBackButton(
    private val component: DefaultDeckSelectScreenComponent
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(
            onClick = {
                component.onEvent(DeckSelectScreenEvent.OnDisconnect)
                component.onEvent(DeckSelectScreenEvent.OnBack)
            },
            content = {
                Text("DeckSelect")
            }
        )
    }
}

/**
 * The deck select screen's navigation icon: the DeckSelectBackButton.
 */
@Composable
fun DeckSelectScreenNavigationIcon(component: DefaultDeckSelectScreenComponent) =
    DeckSelectBackButton(component)()
