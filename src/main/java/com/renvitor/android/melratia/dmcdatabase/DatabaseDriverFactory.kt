/*
 * Hides how each platform builds the SqlDriver that backs DMCDatabase.
 */
package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver

interface DatabaseDriverFactory {
    fun createDriver(): SqlDriver
}
