/*
 * Declares the SQLDelight database type, which is also a Transacter. Its companion finds the
 * schema and creates instances through extension functions on the class.
 */
package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.renvitor.android.melratia.dmcdatabase.composeApp.newInstance
import com.renvitor.android.melratia.dmcdatabase.composeApp.schema

interface DMCDatabase : Transacter {
    val dMCDatabaseQueries: DMCDatabaseQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = DMCDatabase::class.schema

        /**
         * Lets callers write DMCDatabase(driver) to build the database from any SqlDriver.
         */
        operator fun invoke(driver: SqlDriver): DMCDatabase = DMCDatabase::class.newInstance(driver)
    }
}
