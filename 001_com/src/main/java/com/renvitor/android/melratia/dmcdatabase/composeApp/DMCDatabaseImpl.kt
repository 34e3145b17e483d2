package com.renvitor.android.melratia.dmcdatabase.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import com.renvitor.android.melratia.dmcdatabase.DMCDatabase
import com.renvitor.android.melratia.dmcdatabase.DMCDatabaseQueries

/**
 * DMCDatabase implementation; transactions run through TransacterImpl on the same driver that
 * backs dMCDatabaseQueries.
 */
internal class DMCDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), DMCDatabase {
  override val dMCDatabaseQueries: DMCDatabaseQueries = DMCDatabaseQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Reported schema version. migrate applies nothing, so databases already at any version keep
    // the tables create built.
    public override val version: Long
      get() = 1

    // No table declares a foreign key, so the order of these CREATE statements does not matter.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // server_id is assigned by AUTOINCREMENT and never reused. UNIQUE (server_url, server_port)
      // allows one row per url and port pair.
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
      // Every flag column is NOT NULL with a default, except remember_last_deck, which can be
      // null.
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
      // deck_id has no foreign key, so SQLite does not cascade deletes from Deck to these buttons.
      // The mod_ columns default to NULL.
      driver.execute(null, """
          |CREATE TABLE DeckButton (
          |    button_id TEXT PRIMARY KEY NOT NULL,
          |    group_id TEXT DEFAULT NULL,
          |    deck_id TEXT NOT NULL,
          |    text_label TEXT DEFAULT NULL,
          |    border_width INTEGER NOT NULL,
          |    background_color INTEGER DEFAULT 4210752 NOT NULL,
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
          |    image_filename TEXT DEFAULT NULL,
          |    image_stretch INTEGER DEFAULT 0,
          |    mod_text_label TEXT DEFAULT NULL,
          |    mod_background_color INTEGER DEFAULT NULL,
          |    mod_border INTEGER DEFAULT NULL,
          |    mod_image_filename TEXT DEFAULT NULL
          |)
          """.trimMargin(), 0)
      // image_filename is the key, so each cached filename holds a single image_data value.
      driver.execute(null, """
          |CREATE TABLE CachedImage (
          |    image_filename TEXT PRIMARY KEY NOT NULL,
          |    image_data TEXT,
          |    UNIQUE (image_filename)
          |)
          """.trimMargin(), 0)
      // Index on deck_id for looking up buttons by deck.
      driver.execute(null, "CREATE INDEX button_deck_id ON DeckButton(deck_id)", 0)
      return QueryResult.Unit
    }

    // Runs no statements for any oldVersion and newVersion pair, and never invokes the callbacks.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
