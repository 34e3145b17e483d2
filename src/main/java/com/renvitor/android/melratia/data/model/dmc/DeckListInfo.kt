/*
 * Holds a deck's id and name with mutable flags, enabled and uncached by default.
 */
package com.renvitor.android.melratia.data.model.dmc

data class DeckListInfo(
    var deckId : String,
    var deckName : String,
    var deckEnabled : Boolean = true,
    var deckCached : Boolean = false,
    var deckCRC : Double = 0.0
)
