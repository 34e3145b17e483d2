package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Configures the SqlDriver with PRAGMA settings for WAL mode.
 *
 * ## Settings
 * - **journal_mode = WAL:** Write-Ahead Logging for concurrent access.
 * - **synchronous = NORMAL:** Reduces fsync overhead.
 * - **busy_timeout = 3000:** 3-second retry window before SQLITE_BUSY.
 * - **foreign_keys = ON:** Ensures ON DELETE CASCADE relations are enforced.
 * - **temp_store = MEMORY:** Keeps short-lived temporary data in RAM.
 *
 * @return The configured SqlDriver.
 */
fun SqlDriver.applyPRAGMA(): SqlDriver {

    // Configure the database for Write-Ahead Logging (WAL) mode
    this.applyReturningStatement("PRAGMA journal_mode = WAL")
    // In WAL mode, NORMAL skips the fsync on each commit. A power loss can lose the latest commits
    // but leaves the database consistent.
    this.applyStatement("PRAGMA synchronous = NORMAL")
    this.applyStatement("PRAGMA busy_timeout = 3000")          // 3000 = 3 seconds
    // SQLite keeps this setting per connection and ignores it inside an open transaction, so it is
    // set here before any transaction starts.
    this.applyStatement("PRAGMA foreign_keys = ON")            // Ensures ON DELETE CASCADE and other foreign key constraints actually work
    this.applyStatement("PRAGMA temp_store = MEMORY")          // Keeps temporary tables and indices in RAM

    return this
}

/**
 * Extension on SqlDriver for non-query statements.
 *
 * @param sql The raw SQLite statement (PRAGMA, VACUUM, etc.).
 */
private fun SqlDriver.applyStatement(sql: String) {
    this.execute(
        identifier = null,
        sql = sql,
        parameters = 0,
    )
}

/**
 * Extension on SqlDriver for statements that return a value (specifically WAL journal mode),
 * run via executeQuery so the result can be consumed.
 *
 * @param sql The raw PRAGMA statement.
 */
private fun SqlDriver.applyReturningStatement(sql: String) {
    this.executeQuery(
        identifier = null,
        sql = sql,
        mapper = { cursor: SqlCursor ->
            // Drain the cursor
            while (cursor.next().value) {
                // No-op
            }
            QueryResult.Value(Unit)
        },
        parameters = 0
    )
}
