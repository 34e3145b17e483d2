/*
 * Wraps the database's user-preference storage. Preferences are written as a UserPreferencesEntity
 * and read back as a Flow of UserPreferences, so callers observe whatever the database emits.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.dmcdatabase.Database

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.KoinComponent

class UserPreferenceRepository(
    private val database: Database
) : KoinComponent {

    fun setUserPreferences(userPreferencesEntity: UserPreferencesEntity) {
        database.setUserPreferences(userPreferencesEntity)
    }

    fun getUserPreferences(): Flow<UserPreferences> {
        return database.getUserPreferences()
    }
}
