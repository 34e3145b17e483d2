package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.github.aakira.napier.Napier
import java.io.File

class JvmDatabaseDriverFactory : DatabaseDriverFactory {
    override fun createDriver(): SqlDriver {
        // Get local AppData directory (Windows-style path even if running on other OS)
        val localAppDataPath =
            System.getenv("LOCALAPPDATA")
                ?: "${System.getProperty("user.home")}${File.separator}AppData${File.separator}Local"
        val appDataDir = File(localAppDataPath, "DeckMate Control")

        if (!appDataDir.exists()) {
            val created =
                runCatching {
                        // mkdirs() returns false on ordinary failure. runCatching only covers
                        // thrown exceptions such as SecurityException.
                        appDataDir.mkdirs()
                    }
                    .getOrElse {
                        Napier.e("Failed to create DB directory: ${it.message}", tag = "JvmDatabaseDriverFactory")
                        false
                    }

            // A failure is only logged, and the code still goes on to open the database at this
            // path.
            if (!created) {
                Napier.e("Could not create directory: ${appDataDir.absolutePath}", tag = "JvmDatabaseDriverFactory")
            }
        }

        val databasePath = File(appDataDir, "dmc_database.db").absolutePath

        // The driver creates or migrates the schema when it opens the database
        val driver =
            runCatching {
                    JdbcSqliteDriver("jdbc:sqlite:$databasePath", schema = DMCDatabase.Schema).applyPRAGMA()
                }
                .getOrElse {
                    Napier.e("Error creating database schema: ${it.message}", tag = "JvmDatabaseDriverFactory")
                    // Rethrown after logging, so no driver is returned and resolving SqlDriver
                    // fails.
                    throw it
                }
        return driver
    }
}
