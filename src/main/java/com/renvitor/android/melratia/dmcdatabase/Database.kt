/*
 * Stores and reads the app's local data (saved servers, one user-preferences row, cached images,
 * decks and deck buttons) through the generated DMCDatabase queries held in dbQuery. Writes run at
 * once. Reads either return a single value or a Flow built with asFlow, which re-runs its query on
 * Dispatchers.Default each time the table reports a change. Every public method catches
 * exceptions, logs them through Napier under a fixed tag and returns a fallback such as null,
 * false, an empty list or a default object, so callers never see a failure directly. Row mappers
 * such as mapToSavedServer and mapToSAMMIDeckButton are passed to the queries by reference and
 * turn database types (Long, nullable columns, image data strings) into model types.
 */
package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.entities.SavedServerEntity
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.SAMMIButton
import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import com.renvitor.android.melratia.data.model.dmc.SavedServer
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.utilities.decodeImageBitmap
import com.renvitor.android.melratia.utilities.prepareImageDataForCache
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Each instance opens its own driver through databaseDriverFactory, and all its methods share that
 * one DMCDatabase, so two instances mean two drivers.
 */
class Database (databaseDriverFactory: DatabaseDriverFactory) {
    private val database = DMCDatabase(databaseDriverFactory.createDriver())
    private val dbQuery = database.dMCDatabaseQueries

    /**
     * A non-null serverId selects the update path for the row with that id, e.g. serverId 3
     * becomes server_id 3L. A null serverId selects the insert path, which passes no server_id at
     * all.
     */
    fun upsertSavedServer (savedServerEntity: SavedServerEntity){
        try {
            savedServerEntity.serverId?.let { id ->
                dbQuery.updateSavedServer(
                    server_id = id.toLong(),
                    server_url = savedServerEntity.serverUrl ,
                    server_port = savedServerEntity.serverPort,
                    server_password = savedServerEntity.serverPassword,
                    last_deck_id = savedServerEntity.lastDeckId
                )
            } ?: run{
                dbQuery.insertSavedServer(
                    server_url = savedServerEntity.serverUrl,
                    server_port = savedServerEntity.serverPort,
                    server_password = savedServerEntity.serverPassword,
                    last_deck_id = savedServerEntity.lastDeckId
                )
            }


        } catch (e: Exception) {
            // A failed write is only logged, so the caller gets no signal that the row was not
            // written.
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "upsertSavedServer", message = errorMessage)
        }
    }




    /**
     * The Int id is widened to Long for the query. No matching row gives null. More than one row
     * makes executeAsOneOrNull throw, which is caught here and also gives null.
     */
    fun getSavedServer(savedServerId: Int): SavedServer? {
        return try {
            dbQuery.getSavedServer(server_id = savedServerId.toLong(), mapper = ::mapToSavedServer)
                .executeAsOneOrNull()
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getSavedServer", message = errorMessage)
            null
        }
    }


    /**
     * The try covers only building the flow. The query itself runs when the flow is collected, so
     * an error raised during collection does not reach this catch or its empty-list fallback.
     */
    fun getAllSavedServers(): Flow<List<SavedServer>> {
        return try {
            dbQuery.getAllSavedServers(::mapToSavedServer)
                .asFlow()
                .mapToList(Dispatchers.Default)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getAllSavedServers", message = errorMessage)
            flowOf(emptyList())
        }
    }


    /**
     * Takes the same Int id that mapToSavedServer produced, widened back to Long.
     */
    fun deleteSavedServer(savedServerId: Int) {
        try {
            dbQuery.deleteSavedServer(server_id = savedServerId.toLong())
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteSavedServer", message = errorMessage)
        }
    }

    /**
     * The preferences live in a single row whose id is always 0L, so each call replaces that row's
     * values. A null field in the entity is written as its default, not left at its stored value.
     * For example, a null keepDeviceOn writes true and a null buttonCornerSize writes 15L.
     * rememberLastDeck and lastDeckId are passed through unchanged, nulls included.
     */
    fun setUserPreferences(userPreferencesEntity: UserPreferencesEntity) {
        try {
            dbQuery.upsertUserPreferences(
                user_preference_id = 0L,
                keep_device_on = userPreferencesEntity.keepDeviceOn ?: true,
                connect_recovery = userPreferencesEntity.connectRecovery ?: false,
                remember_server = userPreferencesEntity.rememberServer ?: false,
                auto_connect = userPreferencesEntity.autoConnect ?: false,
                auto_save = userPreferencesEntity.autoSave ?: false,
                stored_url = userPreferencesEntity.storedUrl,
                stored_port = userPreferencesEntity.storedPort,
                stored_password = userPreferencesEntity.storedPassword,
                button_corner_size = userPreferencesEntity.buttonCornerSize?.toLong() ?: 15L,
                client_name = userPreferencesEntity.clientName ?: "DeckMate Control",
                show_deactivated_decks = userPreferencesEntity.showDeactivatedDecks ?: false,
                user_button_gradients = userPreferencesEntity.useButtonGradients ?: true,
                use_text_shadows = userPreferencesEntity.useTextShadows ?: true,
                desktop_update_check = userPreferencesEntity.desktopUpdateCheck ?: true,
                remember_last_deck = userPreferencesEntity.rememberLastDeck,
                last_deck_id = userPreferencesEntity.lastDeckId
            )
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "setUserPreferences", message = errorMessage)
        }
    }

    /**
     * If the row with id 0 has never been written, mapToOneOrNull emits null and the map turns it
     * into UserPreferences(), so collectors always receive a non-null value.
     */
    fun getUserPreferences(): Flow<UserPreferences> {
        return try {
            dbQuery.getUserPreferences(::mapToUserPreferences)
                .asFlow()
                .mapToOneOrNull(Dispatchers.Default)
                .map { preferences ->
                    preferences ?: UserPreferences()
                }
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getUserPreferences", message = errorMessage)
            flowOf(UserPreferences())
        }
    }

    /**
     * Only the filename is recorded here. Image data is stored later by upsertCachedImage or
     * updateCachedImageData.
     */
    fun queueCachedImage(imageFilename: String){
        try {
            dbQuery.queueCachedImage(image_filename = imageFilename)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "queueCachedImage", message = errorMessage)
        }
    }

    /**
     * The raw data string goes through prepareImageDataForCache before it is stored. Data read
     * back through this class is decoded with decodeImageBitmap in the mappers.
     */
    fun upsertCachedImage(imageFilename: String, imageDataString:String){
        try {
            dbQuery.upsertCachedImage(image_filename = imageFilename, image_data = prepareImageDataForCache(imageDataString))
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "upsertCachedImage", message = errorMessage)
        }
    }

    /**
     * Applies the same prepareImageDataForCache step as upsertCachedImage. Failures are logged
     * under the tag updateCachedImage, not the method name.
     */
    fun updateCachedImageData(imageFilename: String, imageDataString: String){


        try {
            dbQuery.updateImageData(
                image_data = prepareImageDataForCache(imageDataString),
                image_filename = imageFilename
            )
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "updateCachedImage", message = errorMessage)
        }
    }

    /**
     * Emits a list of filename strings and re-emits whenever the image table changes.
     */
    fun getUncachedImages():Flow<List<String>>{
        return try {
            dbQuery.getUncachedImages().asFlow().mapToList(Dispatchers.Default)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getUncachedImages", message = errorMessage)
            flowOf(emptyList())
        }

    }

    /**
     * Failures are logged under the tag deleteCachedImages.
     */
    fun deleteAllCachedImages(){
        try {
            dbQuery.deleteAllCachedImages()
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteCachedImages", message = errorMessage)
        }
    }

    /**
     * mapToOneOrNull emits null while no row exists for imageFilename, and that stream is wrapped
     * in CachedImageDataFlow. The fallback flowOf(null) emits a single null and then completes.
     */
    fun getCachedImageData(imageFilename:String): Flow<String?>{
        return try {
            CachedImageDataFlow(dbQuery.getCachedImageDataByFilename(image_filename = imageFilename)
                .asFlow()
                .mapToOneOrNull(Dispatchers.Default))
        }catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getCachedImageData", message = errorMessage)
            flowOf(null)
        }

    }

    /**
     * Each button is written by its own insert call, with no transaction opened here. If one
     * insert throws, the earlier rows stay written, the rest of the list is skipped, and observers
     * of the button query may be notified once per row that was written. Int fields are widened
     * with toLong, and nullable mod and color fields keep null through ?.toLong().
     */
    fun insertDeckButtons(deckButtonEntityList: List<DeckButtonEntity>){


        try {
            deckButtonEntityList.forEach { sbutton ->
                dbQuery.insertDeckButton(
                    button_id = sbutton.buttonId,
                    group_id = sbutton.groupId,
                    deck_id = sbutton.deckId,
                    text_label = sbutton.textLabel,
                    border_width = sbutton.border.toLong(),
                    background_color = sbutton.backgroundColor.toLong(),
                    is_transparent = sbutton.isTransparent,
                    width = sbutton.width,
                    height = sbutton.height,
                    x_pos = sbutton.xPos,
                    y_pos = sbutton.yPos,
                    switch_deck = sbutton.switchDeck,
                    overlap_enabled = sbutton.overlapEnabled,
                    allow_queue = sbutton.allowQueue,
                    press_type = sbutton.pressType.toLong(),
                    timer_complete_timestamp = sbutton.timerCompletionTimestamp.toLong(),
                    rel_complete_timestamp = sbutton.releaseCompletionTimestamp.toLong(),
                    image_filename = sbutton.bgImageFilename,
                    image_stretch = sbutton.imageStretch,
                    mod_text_label = sbutton.modTextLabel,
                    mod_background_color = sbutton.modBackgroundColor?.toLong(),
                    mod_border = sbutton.modBorder?.toLong(),
                    mod_image_filename = sbutton.modImageFilename,
                    border_color = sbutton.borderColor?.toLong(),
                    font_color = sbutton.fontColor?.toLong(),
                    font_shadow = sbutton.fontShadow,
                    mod_font_color = sbutton.modFontColor?.toLong(),
                    mod_font_shadow = sbutton.modFontShadow,
                    mod_border_color = sbutton.modBorderColor?.toLong()
                )
            }
        }catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "insertDeckButtons", message = errorMessage)
        }


    }

    /**
     * A null buttonId skips the update entirely, while a null groupId is passed on to the query as
     * is. mapToSAMMIDeckButton reads a null timestamp back as 0L.
     */
    fun applyPressTimer(buttonId: String?, groupId: String?, pressCompleteTime:Long) {
        try {
            buttonId?.let{
                dbQuery.updateButtonPressTimestamp(
                    timer_complete_timestamp = pressCompleteTime,
                    button_id = buttonId,
                    group_id = groupId)
            }
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "applyPressTimer", message = errorMessage)
        }

    }

    /**
     * Follows the same null rules as applyPressTimer but writes rel_complete_timestamp instead of
     * timer_complete_timestamp.
     */
    fun applyReleaseTimer(buttonId: String?, groupId: String?, releaseCompleteTime:Long)  {

        try {
            buttonId?.let{
                dbQuery.updateButtonReleaseTimestamp(
                    rel_complete_timestamp = releaseCompleteTime,
                    button_id = buttonId,
                    group_id = groupId
                )
            }
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "applyReleaseTimer", message = errorMessage)
        }

    }


    /**
     * Unlike the timer methods, a null buttonId does not skip the update. mapToSAMMIDeckButton shows
     * each non-null mod value in place of the base value.
     */
    fun applyButtonMods(modTextLabel:String?,
                        modBorder:Long?,
                        modImageFilename:String?,
                        modBackgroundColor: Long?,
                        buttonId: String?,
                        groupId: String?,
                        modFontColor: Long?,
                        modFontShadow: Boolean?,
                        modBorderColor: Long?
    ){
        try {
            // A null buttonId is sent as the empty string, so the query still runs with button_id
            // set to "".
            dbQuery.updateButtonMods(
                mod_text_label = modTextLabel,
                mod_background_color = modBackgroundColor,
                mod_border = modBorder,
                mod_image_filename = modImageFilename,
                mod_font_color = modFontColor,
                mod_font_shadow = modFontShadow,
                mod_border_color = modBorderColor,
                button_id = buttonId ?: "",
                group_id = groupId
            )
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "applyButtonMods", message = errorMessage)
        }

    }

    /**
     * Each row goes through mapToSAMMIDeckButton, so the emitted buttons already show mod values
     * in place of base values. The list re-emits on every change to the button table.
     */
    fun getDeckButtons(deckId: String): Flow<List<SAMMIButton>>{
        return try {
            dbQuery.getDeckButtonsByDeck(deck_id = deckId, mapper = ::mapToSAMMIDeckButton)
                .asFlow()
                .mapToList(Dispatchers.Default)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getDeckButtons", message = errorMessage)
            flowOf(emptyList())
        }
    }

    /**
     * Removes only the buttons whose deck_id matches. The deck row itself is left to deleteDeck.
     */
    fun deleteDeckButtons(deckId: String){
        try {
            dbQuery.deleteDeckButtons(deck_id = deckId)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteDeckButtons", message = errorMessage)
        }
    }

    fun deleteAllDeckButtons(){
        try {
            dbQuery.deleteAllDeckButtons()
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteAllDeckButtons", message = errorMessage)
        }
    }

    /**
     * Int sizes and color are widened to Long for storage. mapToSAMMIDeck narrows them back with
     * toInt when the deck is read.
     */
    fun upsertSAMMIDeck(sammiDeck: DeckEntity){
        try {
            dbQuery.upsertDeck(
                deck_id = sammiDeck.deckId,
                deck_name = sammiDeck.deckName,
                deck_enabled = sammiDeck.enabled,
                image_filename =  sammiDeck.bgImageFilename,
                total_columns = sammiDeck.totalColumns.toLong(),
                total_rows = sammiDeck.totalRows.toLong(),
                background_color = sammiDeck.backgroundColor.toLong()
            )
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "upsertSAMMIDeck", message = errorMessage)
        }


    }
    /**
     * Changes only the enabled flag of the deck whose id matches, through setDeckEnabled.
     */
    fun setDeckEnabledState(deckId: String, enableState:Boolean){
        try {
            dbQuery.setDeckEnabled(deck_enabled = enableState, deck_id = deckId)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "setDeckEnabledState", message = errorMessage)
        }

    }
    /**
     * Rows are mapped by SAMMIDeckRecordMapper, which is given this instance. mapToOneOrNull emits
     * null while no deck has this id. Each value then passes through SAMMIDeckTransformer inside
     * transformLatest, which cancels the previous block when a newer value arrives. The final
     * stage drops nulls, so a missing or deleted deck produces no emission and collectors keep
     * their last deck. The fallback emits a placeholder deck with id "0" and name "empty".
     */
    fun getSAMMIDeckFlow(deckId: String): Flow<SAMMIDeck> {
        return try {
            dbQuery.getDeckById(deck_id = deckId, mapper = SAMMIDeckRecordMapper(this))
                .asFlow()
                .mapToOneOrNull(Dispatchers.Default)
                .transformLatest(SAMMIDeckTransformer(this))
                .transformLatest { sammiDeck ->
                    sammiDeck?.let { emit(it) }
                }
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "getSAMMIDeckFlow", message = errorMessage)
            flowOf(SAMMIDeck(deckId = "0", deckName = "empty", deckEnabled = true))
        }

    }

    /**
     * Deletes only the deck row itself, not its buttons, which deleteDeckButtons removes.
     */
    fun deleteDeck(deckId: String){
        try {
            dbQuery.deleteDeck(deck_id = deckId)
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteDeck", message = errorMessage)
        }
    }
    /**
     * Runs deleteAllDecks. Buttons are cleared separately through deleteAllDeckButtons.
     */
    fun deleteAllDecks(){
        try {
            dbQuery.deleteAllDecks()
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "deleteAllDecks", message = errorMessage)
        }

    }

    /**
     * Returns true when the query yields a row. A query error is logged and also gives false, so
     * an error looks the same as a missing deck.
     */
    fun hasDeck(deckId: String):  Boolean{
        return try {
            dbQuery.hasDeck(deckId).executeAsOneOrNull() != null
        } catch (e: Exception) {
            val errorMessage = e.message ?: "Unknown error"
            Napier.e(tag = "hasDeck", message = errorMessage)
            false
        }

    }


    /**
     * Used as a row mapper by reference, so its parameters must keep the column order of the
     * saved-server queries. serverId is narrowed with toInt, so an id of 2147483648 would become
     * -2147483648.
     */
    private fun mapToSavedServer(
        serverId: Long,
        serverUrl: String,
        serverPort: String,
        serverPassword: String?,
        lastDeckId: String?
    ): SavedServer {
        return SavedServer(
            serverId = serverId.toInt(),
            serverUrl = serverUrl,
            serverPort = serverPort,
            serverPassword = serverPassword,
            lastDeckId = lastDeckId
        )
    }



    /**
     * Keeps the database types unchanged: the image filename stays a string, and the sizes stay
     * Long.
     */
    internal fun mapToDeckRecord(
        deckId: String,
        deckName: String,
        deckEnabled: Boolean,
        backgroundImageFilename:String?,
        totalColumns: Long,
        totalRows: Long,
        backgroundColor: Long?,
    ): DeckRecord {
        return DeckRecord(
            deckId = deckId,
            deckName = deckName,
            deckEnabled = deckEnabled,
            backgroundImageFilename = backgroundImageFilename,
            totalColumns = totalColumns,
            totalRows = totalRows,
            backgroundColor = backgroundColor
        )
    }

    /**
     * Holds one deck row with database types (Long sizes, nullable color, image filename rather
     * than a decoded image).
     */
    internal data class DeckRecord(
        val deckId:String,
        val deckName:String,
        val deckEnabled:Boolean,
        val backgroundImageFilename:String?,
        val totalColumns:Long,
        val totalRows:Long,
        val backgroundColor:Long?,
    )

    /**
     * Decodes bgImageData with decodeImageBitmap only when it is non-null. A null backgroundColor
     * becomes 0, and the Long sizes are narrowed to Int.
     */
    internal fun mapToSAMMIDeck(
        deckId:String,
        deckName:String,
        deckEnabled:Boolean,
        bgImageData:String?,
        totalColumns:Long,
        totalRows:Long,
        backgroundColor:Long?,
    ): SAMMIDeck{
        return SAMMIDeck(
            deckId = deckId,
            deckName = deckName,
            deckEnabled = deckEnabled,
            backgroundImage = bgImageData?.let { decodeImageBitmap(it) },
            backgroundColor = backgroundColor?.toInt() ?: 0,
            totalColumns = totalColumns.toInt(),
            totalRows = totalRows.toInt()
        )
    }

    /**
     * Used as the row mapper for getDeckButtons, so its parameter order must match that query's
     * column order. Each nullable number falls back to a default when null: size and position to
     * 0.0, pressType to 0 and the timestamps to 0L. For example, modBorder 4 with border 2 gives
     * 4, and a null modBorder gives 2. Colors keep only their low 32 bits, so 4279312947 becomes
     * -15654349. When modImageData is null, the base image data is decoded instead. fontShadow may
     * stay null.
     */
    private fun mapToSAMMIDeckButton(
        buttonId:String,
        groupId:String?,
        deckId:String,
        textLabel:String?,
        border:Long,
        backgroundColor:Long,
        isTransparent:Boolean,
        width:Double?,
        height:Double?,
        xPos:Double?,
        yPos:Double?,
        switchDeck:String?,
        overlapEnabled:Boolean,
        allowQueue:Boolean?,
        pressType:Long?,
        timerCompletionTimestamp:Long?,
        releaseCompletionTimestamp:Long?,
        bgImageData:String?,
        imageStretch:Boolean?,
        modTextLabel:String?,
        modBackgroundColor:Long?,
        modBorder:Long?,
        modImageData:String?,
        borderColor:Long?,
        fontColor:Long?,
        fontShadow:Boolean?,
        modBorderColor:Long?,
        modFontColor:Long?,
        modFontShadow:Boolean?
    ): SAMMIButton {
        // Modified values take precedence over the stored base values.
        return SAMMIButton(

            buttonId = buttonId,
            groupId = groupId,
            deckId = deckId,
            textLabel = modTextLabel ?: textLabel,
            border = modBorder?.toInt() ?: border.toInt(),
            backgroundColor = modBackgroundColor?.toInt() ?: backgroundColor.toInt(),
            isTransparent = isTransparent,
            width = width ?: 0.0,
            height = height ?: 0.0,
            xPos = xPos ?: 0.0,
            yPos = yPos ?: 0.0,
            switchDeck = switchDeck,
            overlapEnabled = overlapEnabled,
            allowQueue = allowQueue ?: false,
            pressType = pressType?.toInt() ?: 0,
            timerCompletionTimestamp = timerCompletionTimestamp ?: 0L,
            releaseCompletionTimestamp = releaseCompletionTimestamp ?: 0L,
            bgImage = modImageData?.let { decodeImageBitmap(it) }?: bgImageData?.let { decodeImageBitmap(it) },
            imageStretch = imageStretch ?:false,
            borderColor = (modBorderColor ?: borderColor)?.toInt(),
            fontColor = (modFontColor ?: fontColor)?.toInt(),
            fontShadow = modFontShadow ?: fontShadow
        )
    }

    /**
     * The userPreferenceId column is read but not used. A null rememberLastDeck becomes false, and
     * buttonCornerSize is narrowed from Long to Int.
     */
    fun mapToUserPreferences(
        userPreferenceId:Long,
        keepDeviceOn:Boolean,
        connectRecovery:Boolean,
        rememberServer:Boolean,
        autoConnect:Boolean,
        autoSave:Boolean,
        storedUrl:String?,
        storedPort:String?,
        storedPassword:String?,
        buttonCornerSize:Long,
        clientName:String,
        showDeactivatedDecks:Boolean,
        useButtonGradients:Boolean,
        useTextShadows:Boolean,
        desktopUpdateCheck: Boolean,
        rememberLastDeck: Boolean?,
        lastDeckId: String?
    ): UserPreferences {
        return UserPreferences(
            keepDeviceOn = keepDeviceOn,
            connectRecovery = connectRecovery,
            rememberServer = rememberServer,
            autoConnect = autoConnect,
            autoSave = autoSave,
            storedUrl = storedUrl,
            storedPort = storedPort,
            storedPassword = storedPassword,
            buttonCornerSize = buttonCornerSize.toInt(),
            clientName = clientName,
            showDeactivatedDecks = showDeactivatedDecks,
            useButtonGradients = useButtonGradients,
            useTextShadows = useTextShadows,
            desktopUpdateCheck = desktopUpdateCheck,
            rememberLastDeck = rememberLastDeck ?: false,
            lastDeckId = lastDeckId
        )
    }
}
