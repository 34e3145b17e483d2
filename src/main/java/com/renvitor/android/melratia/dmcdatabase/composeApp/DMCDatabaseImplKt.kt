package com.renvitor.android.melratia.dmcdatabase.composeApp

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.renvitor.android.melratia.dmcdatabase.DMCDatabase

import kotlin.reflect.KClass

/**
 * Returns the single shared Schema object; no database is opened.
 */
public val KClass<DMCDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DMCDatabaseImpl.Schema

/**
 * Builds a new DMCDatabaseImpl on every call.
 */
public fun KClass<DMCDatabase>.newInstance(driver: SqlDriver): DMCDatabase =
    DMCDatabaseImpl(driver)
