/*
 * Wraps one SqlDriver with typed reads and writes over the SavedServers, UserPreferences, Deck,
 * DeckButton and CachedImage tables. Each read returns a lazy Query that reads columns from the
 * cursor by position and hands them to a mapper. A second overload of each read builds the
 * matching row class. Each write runs one SQL statement through the driver, then calls
 * notifyQueries with the table it touched so queries listening on that table re-run, and returns
 * the driver's affected-row count. Images flow in stages: queueCachedImage adds a filename with no
 * data, getUncachedImages lists such names, updateImageData or upsertCachedImage fills them in,
 * and getDeckButtonsByDeck joins the data onto buttons.
 */
package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl so writes can be grouped in a transaction, during which notifyQueries
 * holds listener callbacks until commit. The driver passed in is shared by every query and write
 * below.
 */
class DMCDatabaseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Nothing runs until the caller executes the Query; for example, executeAsOneOrNull yields null
   * when no row has this server_id. Cursor indices 0 to 4 must follow the SELECT column order in
   * GetSavedServerQuery. The !! on indices 0 to 2 throws if one of those columns is NULL, while
   * password and last deck id pass through as nullable.
   */
  public fun <T : Any> getSavedServer(server_id: Long, mapper: (
      server_id: Long,
      server_url: String,
      server_port: String,
      server_password: String?,
      last_deck_id: String?,
    ) -> T): Query<T> = GetSavedServerQuery(server_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)
    )
  }

  /**
   * Packs the five values into SavedServers positionally, so reordering that constructor would
   * still compile and could silently swap same-typed fields such as url and port.
   */
  public fun getSavedServer(server_id: Long): Query<SavedServers> = getSavedServer(server_id) {
      server_id, server_url, server_port, server_password, last_deck_id ->
    SavedServers(
      server_id,
      server_url,
      server_port,
      server_password,
      last_deck_id
    )
  }

  /**
   * Builds the Query inline from the SQL text, with SavedServers as its only watched table, so any
   * insert, update or delete there re-runs it. Rows come in ascending server_id order, and an
   * empty table gives an empty list.
   */
  public fun <T : Any> getAllSavedServers(mapper: (
      server_id: Long,
      server_url: String,
      server_port: String,
      server_password: String?,
      last_deck_id: String?,
    ) -> T): Query<T> = Query(1_567_285_376, arrayOf("SavedServers"), driver, "DMCDatabase.sq",
      "getAllSavedServers",
      "SELECT SavedServers.server_id, SavedServers.server_url, SavedServers.server_port, SavedServers.server_password, SavedServers.last_deck_id FROM SavedServers ORDER BY server_id") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)
    )
  }

  /**
   * Same positional packing into SavedServers as the single-row overload.
   */
  public fun getAllSavedServers(): Query<SavedServers> = getAllSavedServers { server_id,
      server_url, server_port, server_password, last_deck_id ->
    SavedServers(
      server_id,
      server_url,
      server_port,
      server_password,
      last_deck_id
    )
  }

  /**
   * Reads only the row fixed at user_preference_id = 0, so upsertUserPreferences changes what this
   * returns only when called with 0 as the id. Every column except stored_url, stored_port,
   * stored_password, remember_last_deck and last_deck_id is forced with !!, so a NULL in any other
   * column throws when the row is mapped.
   */
  public fun <T : Any> getUserPreferences(mapper: (
      user_preference_id: Long,
      keep_device_on: Boolean,
      connect_recovery: Boolean,
      remember_server: Boolean,
      auto_connect: Boolean,
      auto_save: Boolean,
      stored_url: String?,
      stored_port: String?,
      stored_password: String?,
      button_corner_size: Long,
      client_name: String,
      show_deactivated_decks: Boolean,
      user_button_gradients: Boolean,
      use_text_shadows: Boolean,
      desktop_update_check: Boolean,
      remember_last_deck: Boolean?,
      last_deck_id: String?,
    ) -> T): Query<T> = Query(-509_702_813, arrayOf("UserPreferences"), driver, "DMCDatabase.sq",
      "getUserPreferences",
      "SELECT UserPreferences.user_preference_id, UserPreferences.keep_device_on, UserPreferences.connect_recovery, UserPreferences.remember_server, UserPreferences.auto_connect, UserPreferences.auto_save, UserPreferences.stored_url, UserPreferences.stored_port, UserPreferences.stored_password, UserPreferences.button_corner_size, UserPreferences.client_name, UserPreferences.show_deactivated_decks, UserPreferences.user_button_gradients, UserPreferences.use_text_shadows, UserPreferences.desktop_update_check, UserPreferences.remember_last_deck, UserPreferences.last_deck_id FROM UserPreferences WHERE user_preference_id = 0") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getBoolean(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getBoolean(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getBoolean(12)!!,
      cursor.getBoolean(13)!!,
      cursor.getBoolean(14)!!,
      cursor.getBoolean(15),
      cursor.getString(16)
    )
  }

  /**
   * Packs all seventeen values into UserPreferences positionally. With many adjacent Boolean
   * parameters, a reordering here would compile and quietly mix up the flags.
   */
  public fun getUserPreferences(): Query<UserPreferences> = getUserPreferences {
      user_preference_id, keep_device_on, connect_recovery, remember_server, auto_connect,
      auto_save, stored_url, stored_port, stored_password, button_corner_size, client_name,
      show_deactivated_decks, user_button_gradients, use_text_shadows, desktop_update_check,
      remember_last_deck, last_deck_id ->
    UserPreferences(
      user_preference_id,
      keep_device_on,
      connect_recovery,
      remember_server,
      auto_connect,
      auto_save,
      stored_url,
      stored_port,
      stored_password,
      button_corner_size,
      client_name,
      show_deactivated_decks,
      user_button_gradients,
      use_text_shadows,
      desktop_update_check,
      remember_last_deck,
      last_deck_id
    )
  }

  /**
   * Goes through GetDeckByIdQuery, which watches only Deck, so button changes do not re-run it.
   * image_filename and background_color may be null, while name, enabled flag and both grid sizes
   * are forced with !!.
   */
  public fun <T : Any> getDeckById(deck_id: String, mapper: (
      deck_id: String,
      deck_name: String,
      deck_enabled: Boolean,
      image_filename: String?,
      total_columns: Long,
      total_rows: Long,
      background_color: Long?,
    ) -> T): Query<T> = GetDeckByIdQuery(deck_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getBoolean(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)
    )
  }

  /**
   * Builds Deck from the seven values in SELECT order.
   */
  public fun getDeckById(deck_id: String): Query<Deck> = getDeckById(deck_id) {
      deck_id, deck_name, deck_enabled, image_filename, total_columns, total_rows, background_color
    ->
    Deck(
      deck_id,
      deck_name,
      deck_enabled,
      image_filename,
      total_columns,
      total_rows,
      background_color
    )
  }

  /**
   * The mapper receives the one nullable column, but T must be non-null, so a mapper has to wrap a
   * NULL image_data rather than return it.
   */
  public fun <T : Any> getCachedImageDataByFilename(image_filename: String, mapper: (image_data:
      String?) -> T): Query<T> = GetCachedImageDataByFilenameQuery(image_filename) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * The wrapper class lets a NULL image_data still give a non-null result object.
   * executeAsOneOrNull then returns null only when no row has that filename, which separates an
   * unknown file from one with no data yet.
   */
  public fun getCachedImageDataByFilename(image_filename: String):
      Query<GetCachedImageDataByFilename> = getCachedImageDataByFilename(image_filename) {
      image_data ->
    GetCachedImageDataByFilename(
      image_data
    )
  }

  /**
   * Yields the deck_id back when a Deck row with that id exists and nothing otherwise, so
   * executeAsOneOrNull() != null is the existence test. The !! holds because the row matched by
   * equality with a non-null string.
   */
  public fun hasDeck(deck_id: String): Query<String> = HasDeckQuery(deck_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Positions 17 and 22 are image data from two LEFT JOINs on CachedImage, not filenames. Each is
   * null when the filename is null, has no CachedImage row, or has no data yet. The query watches
   * DeckButton and CachedImage, so filling an image re-runs it. Only button_id, deck_id,
   * border_width, background_color, is_transparent, overlap_enabled and font_shadow are forced
   * with !!.
   */
  public fun <T : Any> getDeckButtonsByDeck(deck_id: String, mapper: (
      button_id: String,
      group_id: String?,
      deck_id: String,
      text_label: String?,
      border_width: Long,
      background_color: Long,
      is_transparent: Boolean,
      width: Double?,
      height: Double?,
      x_pos: Double?,
      y_pos: Double?,
      switch_deck: String?,
      overlap_enabled: Boolean,
      allow_queue: Boolean?,
      press_type: Long?,
      timer_complete_timestamp: Long?,
      rel_complete_timestamp: Long?,
      image_data: String?,
      image_stretch: Boolean?,
      mod_text_label: String?,
      mod_background_color: Long?,
      mod_border: Long?,
      mod_image_data: String?,
      border_color: Long?,
      font_color: Long?,
      font_shadow: Boolean,
      mod_border_color: Long?,
      mod_font_color: Long?,
      mod_font_shadow: Boolean?,
    ) -> T): Query<T> = GetDeckButtonsByDeckQuery(deck_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getDouble(7),
      cursor.getDouble(8),
      cursor.getDouble(9),
      cursor.getDouble(10),
      cursor.getString(11),
      cursor.getBoolean(12)!!,
      cursor.getBoolean(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getBoolean(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getBoolean(25)!!,
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getBoolean(28)
    )
  }

  /**
   * Passes the GetDeckButtonsByDeck constructor as the mapper, so its parameters must keep the
   * exact order and types of the mapper above, including mod_border_color before mod_font_color
   * and mod_font_shadow.
   */
  public fun getDeckButtonsByDeck(deck_id: String): Query<GetDeckButtonsByDeck> =
      getDeckButtonsByDeck(deck_id, ::GetDeckButtonsByDeck)

  /**
   * Lists filenames whose image_data is NULL, such as names added by queueCachedImage.
   * updateImageData with non-null data drops a name from this list, and because CachedImage is
   * watched, listeners see the shorter list.
   */
  public fun getUncachedImages(): Query<String> = Query(-1_666_428_579, arrayOf("CachedImage"),
      driver, "DMCDatabase.sq", "getUncachedImages",
      "SELECT image_filename FROM CachedImage WHERE image_data IS NULL") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * INSERT OR IGNORE skips, without error, a row that would break a table constraint, and the
   * result is then 0 instead of 1. server_id is not supplied, so its value comes from the table
   * definition, and getAllSavedServers is the way to read it back.
   */
  public fun insertSavedServer(
    server_url: String,
    server_port: String,
    server_password: String?,
    last_deck_id: String?,
  ): QueryResult<Long> {
    val result = driver.execute(1_279_997_253,
        """INSERT OR IGNORE INTO SavedServers (server_url, server_port, server_password, last_deck_id) VALUES (?, ?, ?, ?)""",
        4) {
      // Bind positions are zero-based and follow the column list in the SQL; nullable arguments
      // bind as SQL NULL.
      bindString(0, server_url)
      bindString(1, server_port)
      bindString(2, server_password)
      bindString(3, last_deck_id)
    }
    // Runs after the statement so listeners re-reading SavedServers see the new row. It notifies
    // even when IGNORE skipped the insert.
    notifyQueries(1_279_997_253) { emit ->
      emit("SavedServers")
    }
    return result
  }

  /**
   * Rewrites all four editable columns of the row with this server_id, so values meant to stay
   * must be passed again. An unknown id updates nothing and returns 0.
   */
  public fun updateSavedServer(
    server_url: String,
    server_port: String,
    server_password: String?,
    last_deck_id: String?,
    server_id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_974_490_421,
        """UPDATE SavedServers SET server_url = ?, server_port = ?, server_password = ?, last_deck_id = ? WHERE server_id = ?""",
        5) {
      bindString(0, server_url)
      bindString(1, server_port)
      bindString(2, server_password)
      bindString(3, last_deck_id)
      // server_id binds last because its placeholder sits in the WHERE clause after the four SET
      // placeholders.
      bindLong(4, server_id)
    }
    notifyQueries(1_974_490_421) { emit ->
      emit("SavedServers")
    }
    return result
  }

  /**
   * Returns 1 when the row existed and 0 otherwise; SavedServers listeners are notified either
   * way.
   */
  public fun deleteSavedServer(server_id: Long): QueryResult<Long> {
    val result = driver.execute(-1_082_751_213,
        """DELETE FROM SavedServers WHERE server_id = ?""", 1) {
      bindLong(0, server_id)
    }
    notifyQueries(-1_082_751_213) { emit ->
      emit("SavedServers")
    }
    return result
  }

  /**
   * INSERT OR REPLACE writes the whole row: on a key conflict the old row is replaced, so every
   * column takes the given value, including nullable ones passed as null. Only an id of 0 is read
   * back by getUserPreferences. Binds 0 to 16 follow the seventeen-column list.
   */
  public fun upsertUserPreferences(
    user_preference_id: Long?,
    keep_device_on: Boolean,
    connect_recovery: Boolean,
    remember_server: Boolean,
    auto_connect: Boolean,
    auto_save: Boolean,
    stored_url: String?,
    stored_port: String?,
    stored_password: String?,
    button_corner_size: Long,
    client_name: String,
    show_deactivated_decks: Boolean,
    user_button_gradients: Boolean,
    use_text_shadows: Boolean,
    desktop_update_check: Boolean,
    remember_last_deck: Boolean?,
    last_deck_id: String?,
  ): QueryResult<Long> {
    val result = driver.execute(1_298_084_882,
        """INSERT OR REPLACE INTO UserPreferences
(user_preference_id, keep_device_on, connect_recovery, remember_server, auto_connect, auto_save, stored_url, stored_port, stored_password,
button_corner_size, client_name, show_deactivated_decks, user_button_gradients, use_text_shadows, desktop_update_check,
remember_last_deck, last_deck_id)
VALUES (?,?, ?, ?, ?, ?, ?,
 ?, ?, ?, ?, ?, ?,
  ?, ?, ?, ?)""", 17) {
      // user_preference_id is nullable, so a null binds SQL NULL for the key column, and the row
      // that produces depends on the table definition.
      bindLong(0, user_preference_id)
      bindBoolean(1, keep_device_on)
      bindBoolean(2, connect_recovery)
      bindBoolean(3, remember_server)
      bindBoolean(4, auto_connect)
      bindBoolean(5, auto_save)
      bindString(6, stored_url)
      bindString(7, stored_port)
      bindString(8, stored_password)
      bindLong(9, button_corner_size)
      bindString(10, client_name)
      bindBoolean(11, show_deactivated_decks)
      bindBoolean(12, user_button_gradients)
      bindBoolean(13, use_text_shadows)
      bindBoolean(14, desktop_update_check)
      bindBoolean(15, remember_last_deck)
      bindString(16, last_deck_id)
    }
    // Notifies only UserPreferences, so getUserPreferences re-runs after every upsert.
    notifyQueries(1_298_084_882) { emit ->
      emit("UserPreferences")
    }
    return result
  }

  /**
   * Replaces any Deck row with the same key in full, so passing null for image_filename or
   * background_color clears it. This statement does not touch the deck's buttons in DeckButton.
   */
  public fun upsertDeck(
    deck_id: String,
    deck_name: String,
    deck_enabled: Boolean,
    image_filename: String?,
    total_columns: Long,
    total_rows: Long,
    background_color: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(1_900_372_964,
        """INSERT OR REPLACE INTO Deck (deck_id, deck_name, deck_enabled, image_filename, total_columns, total_rows, background_color)
VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
      bindString(0, deck_id)
      bindString(1, deck_name)
      bindBoolean(2, deck_enabled)
      bindString(3, image_filename)
      bindLong(4, total_columns)
      bindLong(5, total_rows)
      // A deck without a background color stores NULL here, and getDeckById returns null for it.
      bindLong(6, background_color)
    }
    notifyQueries(1_900_372_964) { emit ->
      emit("Deck")
    }
    return result
  }

  /**
   * The flag comes first because its placeholder precedes the WHERE placeholder. An unknown
   * deck_id changes no rows and returns 0.
   */
  public fun setDeckEnabled(deck_enabled: Boolean, deck_id: String): QueryResult<Long> {
    val result = driver.execute(-1_578_535_934, """UPDATE Deck SET deck_enabled = ? WHERE deck_id = ?""", 2) {
      bindBoolean(0, deck_enabled)
      bindString(1, deck_id)
    }
    notifyQueries(-1_578_535_934) { emit ->
      emit("Deck")
    }
    return result
  }

  /**
   * Deletes only from Deck and notifies only Deck listeners. The deck's buttons are removed
   * separately by deleteDeckButtons.
   */
  public fun deleteDeck(deck_id: String): QueryResult<Long> {
    val result = driver.execute(81_932_896, """DELETE FROM Deck WHERE deck_id = ?""", 1) {
      bindString(0, deck_id)
    }
    notifyQueries(81_932_896) { emit ->
      emit("Deck")
    }
    return result
  }

  public fun deleteAllDecks(): QueryResult<Long> {
    // No parameters and no binder, so every deck goes; the count returned is how many rows were
    // removed.
    val result = driver.execute(-774_926_848, """DELETE FROM Deck""", 0)
    notifyQueries(-774_926_848) { emit ->
      emit("Deck")
    }
    return result
  }

  /**
   * Stores image filenames, not image data. getDeckButtonsByDeck turns image_filename and
   * mod_image_filename into data by joining CachedImage, so data appears only once CachedImage has
   * that filename with data. On a key conflict, INSERT OR REPLACE swaps out the existing row,
   * resetting its mod fields and timestamps to the values passed.
   */
  public fun insertDeckButton(
    button_id: String,
    group_id: String?,
    deck_id: String,
    text_label: String?,
    border_width: Long,
    background_color: Long,
    is_transparent: Boolean,
    width: Double?,
    height: Double?,
    x_pos: Double?,
    y_pos: Double?,
    switch_deck: String?,
    overlap_enabled: Boolean,
    allow_queue: Boolean?,
    press_type: Long?,
    timer_complete_timestamp: Long?,
    rel_complete_timestamp: Long?,
    image_filename: String?,
    image_stretch: Boolean?,
    mod_text_label: String?,
    mod_background_color: Long?,
    mod_border: Long?,
    mod_image_filename: String?,
    border_color: Long?,
    font_color: Long?,
    font_shadow: Boolean,
    mod_font_color: Long?,
    mod_font_shadow: Boolean?,
    mod_border_color: Long?,
  ): QueryResult<Long> {
    // Here the column tail runs mod_font_color, mod_font_shadow, mod_border_color, while
    // getDeckButtonsByDeck reads mod_border_color first. Each side keeps its own order, so a
    // change must move the SQL and binds together.
    val result = driver.execute(3_522_880,
        """INSERT OR REPLACE INTO DeckButton (button_id, group_id, deck_id, text_label, border_width, background_color, is_transparent,
 width, height, x_pos, y_pos, switch_deck, overlap_enabled, allow_queue, press_type, timer_complete_timestamp, rel_complete_timestamp,
  image_filename, image_stretch, mod_text_label, mod_background_color, mod_border, mod_image_filename, border_color, font_color, font_shadow,
  mod_font_color, mod_font_shadow, mod_border_color) VALUES (
  ?, ?, ?, ?, ?, ?, ?,
   ?, ?, ?, ?, ?, ?, ?, ?,
    ?, ?, ?, ?, ?,
     ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        29) {
      // Twenty-nine binds, positions 0 to 28, one per column in the INSERT list; a skipped or
      // repeated index leaves a placeholder unbound or overwritten.
      bindString(0, button_id)
      bindString(1, group_id)
      bindString(2, deck_id)
      bindString(3, text_label)
      bindLong(4, border_width)
      bindLong(5, background_color)
      bindBoolean(6, is_transparent)
      bindDouble(7, width)
      bindDouble(8, height)
      bindDouble(9, x_pos)
      bindDouble(10, y_pos)
      bindString(11, switch_deck)
      bindBoolean(12, overlap_enabled)
      bindBoolean(13, allow_queue)
      bindLong(14, press_type)
      bindLong(15, timer_complete_timestamp)
      bindLong(16, rel_complete_timestamp)
      bindString(17, image_filename)
      bindBoolean(18, image_stretch)
      bindString(19, mod_text_label)
      bindLong(20, mod_background_color)
      bindLong(21, mod_border)
      bindString(22, mod_image_filename)
      bindLong(23, border_color)
      bindLong(24, font_color)
      bindBoolean(25, font_shadow)
      bindLong(26, mod_font_color)
      bindBoolean(27, mod_font_shadow)
      bindLong(28, mod_border_color)
    }
    // getDeckButtonsByDeck also listens on DeckButton, so it re-runs after this insert.
    notifyQueries(3_522_880) { emit ->
      emit("DeckButton")
    }
    return result
  }

  /**
   * Update data for all buttons that match given button or group id
   */
  public fun updateButtonMods(
    mod_text_label: String?,
    mod_background_color: Long?,
    mod_border: Long?,
    mod_image_filename: String?,
    mod_font_color: Long?,
    mod_font_shadow: Boolean?,
    mod_border_color: Long?,
    button_id: String,
    group_id: String?,
  ): QueryResult<Long> {
    // A null group_id matches no group, since "= NULL" never matches in SQL: only the button
    // itself is updated, not every ungrouped button.
    val result = driver.execute(null, """
        |UPDATE DeckButton SET mod_text_label = ?, mod_background_color = ?, mod_border = ?, mod_image_filename = ?, mod_font_color = ?,
        |mod_font_shadow = ?, mod_border_color = ?
        |WHERE button_id = ? OR NULLIF(group_id, '') = ?
        """.trimMargin(), 9) {
      // Nine placeholders. Positions 0 to 6 fill the SET list, 7 is button_id and 8 is the
      // group_id that = compares against.
      bindString(0, mod_text_label)
      // A null mod value binds NULL, clearing that column on every matched button, not just the
      // one named.
      bindLong(1, mod_background_color)
      bindLong(2, mod_border)
      bindString(3, mod_image_filename)
      bindLong(4, mod_font_color)
      bindBoolean(5, mod_font_shadow)
      bindLong(6, mod_border_color)
      // button_id and group_id bind separately, so the button itself still matches when group_id
      // is null.
      bindString(7, button_id)
      bindString(8, group_id)
    }
    // Notifies DeckButton after the update so getDeckButtonsByDeck re-runs and shows the new
    // values for every matched button.
    notifyQueries(281_715_224) { emit ->
      emit("DeckButton")
    }
    return result
  }

  /**
   * Update data for all buttons that match given button or group id
   */
  public fun updateButtonPressTimestamp(
    timer_complete_timestamp: Long?,
    button_id: String,
    group_id: String?,
  ): QueryResult<Long> {
    // Same matching as updateButtonMods.
    val result = driver.execute(null, """UPDATE DeckButton SET timer_complete_timestamp = ? WHERE button_id = ? OR NULLIF(group_id, '') = ?""",
        3) {
      // Worked example: button_id "b1" with group_id "g" sets the timestamp on b1 and on every row
      // whose group_id is "g". With group_id "" the NULLIF side is never true, so only b1 changes.
      // A null timestamp clears the column.
      bindLong(0, timer_complete_timestamp)
      bindString(1, button_id)
      bindString(2, group_id)
    }
    notifyQueries(2_070_287_290) { emit ->
      emit("DeckButton")
    }
    return result
  }

  /**
   * Update data for all buttons that match given button or group id
   */
  public fun updateButtonReleaseTimestamp(
    rel_complete_timestamp: Long?,
    button_id: String,
    group_id: String?,
  ): QueryResult<Long> {
    // Same matching as updateButtonMods.
    val result = driver.execute(null, """UPDATE DeckButton SET rel_complete_timestamp = ? WHERE button_id = ? OR NULLIF(group_id, '') = ?""",
        3) {
      // Writes rel_complete_timestamp, which getDeckButtonsByDeck returns at position 16, using
      // the same row matching as the press timestamp.
      bindLong(0, rel_complete_timestamp)
      bindString(1, button_id)
      bindString(2, group_id)
    }
    notifyQueries(167_526_070) { emit ->
      emit("DeckButton")
    }
    return result
  }

  /**
   * Removes every button of one deck but not the Deck row, and returns the number of buttons
   * removed.
   */
  public fun deleteDeckButtons(deck_id: String): QueryResult<Long> {
    val result = driver.execute(2_041_428_225, """DELETE FROM DeckButton WHERE deck_id = ?""", 1) {
      bindString(0, deck_id)
    }
    notifyQueries(2_041_428_225) { emit ->
      emit("DeckButton")
    }
    return result
  }

  public fun deleteAllDeckButtons(): QueryResult<Long> {
    // Does not touch Deck or CachedImage; those have their own delete-all calls that notify their
    // own tables.
    val result = driver.execute(1_570_490_158, """DELETE FROM DeckButton""", 0)
    notifyQueries(1_570_490_158) { emit ->
      emit("DeckButton")
    }
    return result
  }

  /**
   * Insert or replace data for image on CachedImage
   */
  public fun upsertCachedImage(image_filename: String, image_data: String?): QueryResult<Long> {
    // Unlike queueCachedImage, this replaces an existing row with this filename. Passing null
    // image_data therefore wipes stored data and puts the name back in getUncachedImages.
    val result = driver.execute(268_758_462,
        """INSERT OR REPLACE INTO CachedImage (image_filename, image_data) VALUES (?, ?)""", 2) {
      bindString(0, image_filename)
      bindString(1, image_data)
    }
    notifyQueries(268_758_462) { emit ->
      emit("CachedImage")
    }
    return result
  }

  /**
   * Update data for an existing image on CachedImage
   */
  public fun updateImageData(image_data: String?, image_filename: String): QueryResult<Long> {
    // Unlike upsertCachedImage, this changes nothing and returns 0 when the filename has no row.
    // It is the step that fills a name taken from getUncachedImages.
    val result = driver.execute(-2_128_045_328,
        """UPDATE CachedImage SET image_data = ? WHERE image_filename = ?""", 2) {
      bindString(0, image_data)
      bindString(1, image_filename)
    }
    notifyQueries(-2_128_045_328) { emit ->
      emit("CachedImage")
    }
    return result
  }

  /**
   * Add image entry without data to CachedImage, unless it already exists
   */
  public fun queueCachedImage(image_filename: String): QueryResult<Long> {
    // INSERT OR IGNORE keeps any existing row and its data, so queuing an already cached image
    // does not lose it. image_data is omitted and takes the column's default.
    val result = driver.execute(-1_318_645_772,
        """INSERT OR IGNORE INTO CachedImage (image_filename) VALUES (?)""", 1) {
      bindString(0, image_filename)
    }
    notifyQueries(-1_318_645_772) { emit ->
      emit("CachedImage")
    }
    return result
  }

  public fun deleteAllCachedImages(): QueryResult<Long> {
    // getDeckButtonsByDeck listens on CachedImage, so its buttons re-read with null image data
    // after this.
    val result = driver.execute(-1_535_044_508, """DELETE FROM CachedImage""", 0)
    notifyQueries(-1_535_044_508) { emit ->
      emit("CachedImage")
    }
    return result
  }

  /**
   * Inner class so it can use the outer driver. Listeners attach to SavedServers only. execute
   * rebinds server_id on every run, so a Query kept around reads fresh rows when notified.
   */
  private inner class GetSavedServerQuery<out T : Any>(
    public val server_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SavedServers", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SavedServers", listener = listener)
    }

    /**
     * The identifier passed with the SQL lets the driver reuse a cached prepared statement on
     * repeated runs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_080_032_544,
        """SELECT SavedServers.server_id, SavedServers.server_url, SavedServers.server_port, SavedServers.server_password, SavedServers.last_deck_id FROM SavedServers WHERE server_id = ?""",
        mapper, 1) {
      bindLong(0, server_id)
    }

    /**
     * Label shown when the query is printed, as in logs or error messages.
     */
    override fun toString(): String = "DMCDatabase.sq:getSavedServer"
  }

  /**
   * Same shape as GetSavedServerQuery, keyed on deck_id and watching Deck only.
   */
  private inner class GetDeckByIdQuery<out T : Any>(
    public val deck_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Deck", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Deck", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_036_183_461,
        """SELECT deck_id, deck_name, deck_enabled,
image_filename, total_columns, total_rows,
background_color
FROM Deck
WHERE deck_id = ?""", mapper, 1) {
      bindString(0, deck_id)
    }

    override fun toString(): String = "DMCDatabase.sq:getDeckById"
  }

  private inner class GetCachedImageDataByFilenameQuery<out T : Any>(
    public val image_filename: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Watches the whole CachedImage table, so a write for any filename re-runs it, not only writes
     * for this one.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CachedImage", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CachedImage", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-397_952_969,
        """SELECT image_data
FROM CachedImage
WHERE image_filename = ?""", mapper, 1) {
      bindString(0, image_filename)
    }

    override fun toString(): String = "DMCDatabase.sq:getCachedImageDataByFilename"
  }

  private inner class HasDeckQuery<out T : Any>(
    public val deck_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Deck", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Deck", listener = listener)
    }

    /**
     * Selects only the key with LIMIT 1, so the existence check reads at most one row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-905_612_169,
        """SELECT deck_id
FROM Deck
WHERE deck_id = ?
LIMIT 1""", mapper, 1) {
      bindString(0, deck_id)
    }

    override fun toString(): String = "DMCDatabase.sq:hasDeck"
  }

  private inner class GetDeckButtonsByDeckQuery<out T : Any>(
    public val deck_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The only query here that watches two tables, because its SQL reads DeckButton and
     * CachedImage. removeListener names the same two tables so a listener is fully detached.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("DeckButton", "CachedImage", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("DeckButton", "CachedImage", listener = listener)
    }

    /**
     * LEFT JOIN keeps buttons whose image filenames are null or not yet in CachedImage, which an
     * inner join would drop. The second join is aliased m, and its column is renamed
     * mod_image_data to keep the two image_data columns distinct. Each CachedImage row matching a
     * filename adds a result row, so a button appears once only while filenames are unique there.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_229_801_486,
        """SELECT b.button_id, b.group_id, b.deck_id,
        b.text_label, b.border_width,
        b.background_color, b.is_transparent, b.width, b.height,
        b.x_pos, b.y_pos, b.switch_deck,
        b.overlap_enabled, b.allow_queue,
        b.press_type, b.timer_complete_timestamp,
        b.rel_complete_timestamp, i.image_data,
        b.image_stretch, b.mod_text_label,
        b.mod_background_color, b.mod_border,
        m.image_data AS mod_image_data,
        b.border_color, b.font_color, b.font_shadow,
        b.mod_border_color, b.mod_font_color, b.mod_font_shadow
        FROM DeckButton b
        LEFT JOIN CachedImage i ON b.image_filename = i.image_filename
        LEFT JOIN CachedImage m ON b.mod_image_filename = m.image_filename
        WHERE b.deck_id = ?""", mapper, 1) {
      // deck_id binds into b.deck_id, so buttons of other decks are filtered out before mapping.
      bindString(0, deck_id)
    }

    override fun toString(): String = "DMCDatabase.sq:getDeckButtonsByDeck"
  }
}
