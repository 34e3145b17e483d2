/*
 * Defines a SQLDelight database over a SqlDriver: the schema object creates five tables and one
 * index on an empty database, and the implementation class hands the same driver to both the
 * transaction support and the generated query holder. Callers reach the schema and new instances
 * through extension members on KClass<DMCDatabase>. Schema.create has to run on an empty database
 * before any query can find its tables.
 */
package com.renvitor.android.melratia.dmcdatabase.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.renvitor.android.melratia.dmcdatabase.DMCDatabase
import com.renvitor.android.melratia.dmcdatabase.DMCDatabaseQueries
import kotlin.reflect.KClass

/**
 * Transactions come from TransacterImpl, and the queries below use the same driver, so both work
 * against one database.
 */
internal class DMCDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), DMCDatabase {
  /**
   * Built once per database instance from the constructor's driver.
   */
  override val dMCDatabaseQueries: DMCDatabaseQueries = DMCDatabaseQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Stays at 1; with migrate doing no work, raising it alone adds no columns to existing
    // databases.
    override val version: Long
      get() = 1

    // Runs each CREATE statement in turn with no parameters (the trailing 0), then the index after
    // DeckButton exists.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The UNIQUE pair makes a second row with the same url and port fail on plain insert.
      driver.execute(null, """
          |CREATE TABLE SavedServers (
          |    server_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    server_url TEXT NOT NULL,
          |    server_port TEXT NOT NULL,
          |    server_password TEXT,
          |    last_deck_id TEXT,
          |    UNIQUE (server_url, server_port)
          |)
          """.trimMargin(), 0)
      // The primary key has no AUTOINCREMENT, so callers choose its id; every flag defaults here
      // if an insert omits it.
      driver.execute(null, """
          |CREATE TABLE UserPreferences (
          |    user_preference_id INTEGER PRIMARY KEY NOT NULL,
          |    keep_device_on INTEGER DEFAULT 1 NOT NULL,
          |    connect_recovery INTEGER DEFAULT 1 NOT NULL,
          |    remember_server INTEGER DEFAULT 0 NOT NULL,
          |    auto_connect INTEGER DEFAULT 0 NOT NULL,
          |    auto_save INTEGER DEFAULT 0 NOT NULL,
          |    stored_url TEXT,
          |    stored_port TEXT DEFAULT "9470",
          |    stored_password TEXT,
          |    button_corner_size INTEGER DEFAULT 15 NOT NULL,
          |    client_name TEXT DEFAULT "DeckMate Control" NOT NULL,
          |
          |    show_deactivated_decks INTEGER DEFAULT 0 NOT NULL,
          |    user_button_gradients INTEGER DEFAULT 1 NOT NULL,
          |    use_text_shadows INTEGER DEFAULT 1 NOT NULL,
          |    desktop_update_check INTEGER DEFAULT 1 NOT NULL,
          |
          |    remember_last_deck INTEGER DEFAULT 0,
          |    last_deck_id TEXT
          |)
          """.trimMargin(), 0)
      // deck_id is text, so callers supply the id rather than letting SQLite assign one.
      driver.execute(null, """
          |CREATE TABLE Deck (
          |    deck_id TEXT PRIMARY KEY NOT NULL,
          |    deck_name TEXT NOT NULL,
          |    deck_enabled INTEGER DEFAULT 1 NOT NULL,
          |    image_filename TEXT,
          |    total_columns INTEGER DEFAULT 1 NOT NULL,
          |    total_rows INTEGER DEFAULT 1 NOT NULL,
          |    background_color INTEGER DEFAULT 4210752
          |)
          """.trimMargin(), 0)
      // The mod_ columns default to NULL while most of their plain counterparts carry values or
      // defaults; border_width is NOT NULL with no default, so every insert must give it.
      driver.execute(null, """
          |CREATE TABLE DeckButton (
          |    button_id TEXT PRIMARY KEY NOT NULL,
          |    group_id TEXT DEFAULT NULL,
          |    deck_id TEXT NOT NULL,
          |    is_transparent INTEGER DEFAULT 0 NOT NULL,
          |    width REAL,
          |    height REAL,
          |    x_pos REAL,
          |    y_pos REAL,
          |    switch_deck TEXT DEFAULT NULL,
          |    overlap_enabled INTEGER DEFAULT 0 NOT NULL,
          |    allow_queue INTEGER DEFAULT 0,
          |    press_type INTEGER,
          |    timer_complete_timestamp INTEGER DEFAULT 0,
          |    rel_complete_timestamp INTEGER DEFAULT 0,
          |
          |    image_stretch INTEGER DEFAULT 0,
          |
          |    border_color INTEGER,
          |    mod_border_color INTEGER DEFAULT NULL,
          |    font_color INTEGER,
          |    mod_font_color INTEGER DEFAULT NULL,
          |    font_shadow INTEGER NOT NULL DEFAULT 1,
          |    mod_font_shadow INTEGER DEFAULT NULL,
          |    text_label TEXT DEFAULT NULL,
          |    mod_text_label TEXT DEFAULT NULL,
          |    background_color INTEGER DEFAULT 4210752 NOT NULL,
          |    mod_background_color INTEGER DEFAULT NULL,
          |    border_width INTEGER NOT NULL,
          |    mod_border INTEGER DEFAULT NULL,
          |    image_filename TEXT DEFAULT NULL,
          |    mod_image_filename TEXT DEFAULT NULL
          |
          |
          |)
          """.trimMargin(), 0)
      // image_data may be NULL, so a filename can be stored without its data.
      driver.execute(null, """
          |CREATE TABLE CachedImage (
          |    image_filename TEXT PRIMARY KEY NOT NULL,
          |    image_data TEXT,
          |    UNIQUE (image_filename)
          |)
          """.trimMargin(), 0)
      // Indexes DeckButton by deck_id so lookups of a deck's buttons need not scan the whole
      // table.
      driver.execute(null, """CREATE INDEX button_deck_id ON DeckButton(deck_id)""",
          0)
      return QueryResult.Unit
    }

    // Runs no SQL and returns QueryResult.Unit for any versions.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

/**
 * Returns the single Schema object, so every caller shares it.
 */
public val KClass<DMCDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DMCDatabaseImpl.Schema

/**
 * Each call builds a new DMCDatabaseImpl on the given driver.
 */
public fun KClass<DMCDatabase>.newInstance(driver: SqlDriver): DMCDatabase =
    DMCDatabaseImpl(driver)
