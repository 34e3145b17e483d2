package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver

/**
 * Applies recommended SQLite PRAGMA settings to improve concurrency and data integrity for the DMC
 * database.
 *
 * Spec: WAL for concurrent readers + single writer, NORMAL sync for speed, 3s busy timeout, foreign
 * keys ON, temporary tables in memory.
 */
fun SqlDriver.applyPRAGMA(): SqlDriver =
    apply {
        // journal_mode reports the resulting mode as a row, so it takes the query path.
        applyReturningStatement("PRAGMA journal_mode = WAL")
        applyStatement("PRAGMA synchronous = NORMAL")
        // A locked database is retried for up to 3000 ms before it reports busy.
        applyStatement("PRAGMA busy_timeout = 3000")
        applyStatement("PRAGMA foreign_keys = ON")
        applyStatement("PRAGMA temp_store = MEMORY")
    }
