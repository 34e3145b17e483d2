package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Executes `sql` as a statement rather than query.
 *
 * This is equivalent to SqlDriver.execute()
 *
 * @param sql Query text.
 */
fun SqlDriver.applyStatement(sql: String) {
    execute(null, sql, 0)
}

/**
 * Queries a `PRAGMA` and fully consumes its results so that the query is executed to completion.
 */
fun SqlDriver.applyReturningStatement(sql: String) {
    executeQuery(
        identifier = null,
        sql = sql,
        mapper = { cursor: SqlCursor ->
            while (cursor.next().value) {
                // Consume every row.
            }
            QueryResult.Value(Unit)
        },
        parameters = 0,
    )
}
