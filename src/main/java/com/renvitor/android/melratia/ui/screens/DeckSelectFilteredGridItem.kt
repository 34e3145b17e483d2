/*
 * Draws one slot of the filtered deck grid. Enabled decks get a button, and disabled ones leave
 * the slot empty. A click picks the event by the deck's cached flag: cached decks are loaded by id
 * and the others are requested.
 */
package com.renvitor.android.melratia.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.ui.composables.DeckSelectButton
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.screenevents.DeckSelectScreenEvent

/**
 * DeckSelectFilteredGridItem the composable that makes up the view only the filtered decks
 */

class DeckSelectFilteredGridItem(
    private val deckListFiltered: List<DeckListInfo>,
    private val component: DefaultDeckSelectScreenComponent
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {

        // The index must lie within deckListFiltered or the lookup throws; entries with
        // deckEnabled false emit nothing.
        if (deckListFiltered[index].deckEnabled) {
            val item = deckListFiltered[index]
            // The button is always enabled, since disabled decks never reach this call.
            DeckSelectButton(
                buttonLabel = item.deckName,
                onClick = {
                    if (deckListFiltered[index].deckCached) {
                        // For example, a cached deck with deckId 7 sends LoadDeck(7); if it were
                        // uncached it would send RequestDeck(7).
                        val indexFiltered = deckListFiltered[index]
                        component.onEvent(DeckSelectScreenEvent.LoadDeck(indexFiltered.deckId))
                    } else {
                        val indexFiltered = deckListFiltered[index]
                        component.onEvent(DeckSelectScreenEvent.RequestDeck(indexFiltered.deckId))
                    }
                },
                enabled = true
            )
        }
    }
}
