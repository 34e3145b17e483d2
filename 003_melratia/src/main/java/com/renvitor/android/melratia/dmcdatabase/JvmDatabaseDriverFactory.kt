package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.github.aakira.napier.Napier
import java.io.File

/**
 * JVM/Desktop implementation of DatabaseDriverFactory
 */
class JvmDatabaseDriverFactory : DatabaseDriverFactory {
    override fun createDriver(): SqlDriver {
        // %LOCALAPPDATA%\DeckMate Control, falling back to <user.home>/AppData/Local
        val localAppData = System.getenv("LOCALAPPDATA")
            ?: (System.getProperty("user.home") + File.separator + "AppData" + File.separator + "Local")
        val dbDir = File(localAppData, "DeckMate Control")
        if (!dbDir.exists()) {
            // A failed mkdirs, whether thrown or returning false, is only logged. Execution
            // continues, and opening the driver below then fails instead.
            val created = try { dbDir.mkdirs() } catch (t: Throwable) {
                Napier.e("Failed to create DB directory: ${t.message}", null, tag = "JvmDatabaseDriverFactory")
                false
            }
            if (!created) {
                Napier.e("Could not create directory: ${dbDir.absolutePath}", null, tag = "JvmDatabaseDriverFactory")
            }
        }
        val dbFilePath = File(dbDir, "dmc_database.db")
        // The absolute path keeps the URL independent of the working directory.
        val jdbcUrl = "jdbc:sqlite:${dbFilePath.absolutePath}"
        // Errors opening the file or creating the schema are logged, then rethrown unchanged to
        // the caller.
        return try {
            // Apply PRAGMA settings to the new driver
            JdbcSqliteDriver(jdbcUrl, schema = DMCDatabase.Schema).applyPRAGMA()
        } catch (t: Throwable) {
            Napier.e("Error creating database schema: ${t.message}", null, tag = "JvmDatabaseDriverFactory")
            throw t
        }
    }
}
