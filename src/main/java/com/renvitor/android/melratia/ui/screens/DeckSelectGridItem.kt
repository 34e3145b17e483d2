/*
 * Draws one slot of the full deck grid as a button for the entry at the given index, with no
 * deckEnabled check. DeckSelectScreenItem wraps the passed list in rememberUpdatedState. The click
 * handler therefore reads the newest list handed in on recomposition rather than the list seen
 * when the button was first drawn.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.ui.composables.DeckSelectButton
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent

class DeckSelectGridItem(
    private val deckListState: State<List<DeckListInfo>>,
    private val component: DefaultDeckSelectScreenComponent
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The label comes from the list at composition time, while the click re-reads the state,
        // so both use the same index into possibly different lists.
        val item = deckListState.value[index]
        DeckSelectButton(
            buttonLabel = item.deckName,
            onClick = {
                // Cached decks are loaded directly, others are requested first
                if (deckListState.value[index].deckCached) {
                    // If the list has shrunk below index + 1 by the time of the click, this lookup
                    // throws.
                    val indexDeckInfo = deckListState.value[index]
                    component.onEvent(DeckSelectScreenEvent.LoadDeck(indexDeckInfo.deckId))
                } else {
                    val indexDeckInfo = deckListState.value[index]
                    component.onEvent(DeckSelectScreenEvent.RequestDeck(indexDeckInfo.deckId))
                }
            },
            enabled = true
        )
    }
}

/**
 * One deck select grid slot: runs DeckSelectGridItem for the list the screen passes and its index.
 */
@Composable
fun LazyGridItemScope.DeckSelectScreenItem(
    deckList: List<DeckListInfo>,
    component: DefaultDeckSelectScreenComponent,
    index: Int
) = DeckSelectGridItem(rememberUpdatedState(deckList), component)(this, index)
