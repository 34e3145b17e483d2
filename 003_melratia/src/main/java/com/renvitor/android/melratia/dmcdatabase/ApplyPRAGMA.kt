package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver

fun SqlDriver.applyPRAGMA(): SqlDriver {
    // Turn on WAL journaling
    this.execute(null, "PRAGMA journal_mode = WAL", 0, null)
    // Set synchronous to NORMAL instead of FULL
    this.execute(null, "PRAGMA synchronous = NORMAL", 0, null)
    // Wait up to 3000 ms on a locked database before failing
    this.execute(null, "PRAGMA busy_timeout = 3000", 0, null)
    // Turn on foreign keys
    this.execute(null, "PRAGMA foreign_keys = ON", 0, null)
    // Keep temporary tables and indices in memory
    this.execute(null, "PRAGMA temp_store = MEMORY", 0, null)
    return this
}
