/*
 * Passes saved-server reads and writes straight through to the database. Writes take a
 * SavedServerEntity. Reads return SavedServer models either one at a time by id, as a nullable
 * result, or as a Flow of the whole list.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.SavedServerEntity
import com.renvitor.android.melratia.data.model.dmc.SavedServer
import com.renvitor.android.melratia.dmcdatabase.Database

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.KoinComponent

class SavedServerRepository(
    private val database: Database
) : KoinComponent {

    fun upsert(savedServer: SavedServerEntity) = database.upsertSavedServer(savedServer)

    fun get(savedServerId: Int): SavedServer? = database.getSavedServer(savedServerId)

    fun getAll(): Flow<List<SavedServer>> = database.getAllSavedServers()

    fun delete(savedServerId: Int) = database.deleteSavedServer(savedServerId)
}
