/*
 * Exposes the database's deck-record mapping as a seven-argument function, so it can be handed to
 * code that expects a Function7 row mapper.
 */
package com.renvitor.android.melratia.dmcdatabase

internal class SAMMIDeckRecordMapper(
    private val database: Database
) : Function7<String, String, Boolean, String?, Long, Long, Long?, Database.DeckRecord> {
    override fun invoke(
        deckId: String,
        deckName: String,
        deckEnabled: Boolean,
        backgroundImageFilename: String?,
        totalColumns: Long,
        totalRows: Long,
        backgroundColor: Long?
    ): Database.DeckRecord {
        // Arguments pass through unchanged and in declared order, so the column order must match.
        return database.mapToDeckRecord(
            deckId,
            deckName,
            deckEnabled,
            backgroundImageFilename,
            totalColumns,
            totalRows,
            backgroundColor
        )
    }
}
