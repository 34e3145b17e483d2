package com.renvitor.android.melratia.dmcdatabase

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.github.aakira.napier.Napier
import java.io.File

class JvmDatabaseDriverFactory : DatabaseDriverFactory {
    override fun createDriver(): SqlDriver {
        // App data folder under the user's home (AppData/Local/DeckMate Control)
        val appDataDir = File(
            System.getProperty("user.home") +
                    java.io.File.separator + "AppData" +
                    java.io.File.separator + "Local" +
                    java.io.File.separator + "DeckMate Control"
        )

        // Ensure the directory exists
        if (!appDataDir.exists()) {
            // If mkdirs throws, the error is logged and the directory counts as not created, so
            // startup goes on.
            val created: Boolean = try {
                appDataDir.mkdirs()
            } catch (t: Throwable) {
                Napier.e("Failed to create DB directory: ${t.message}", tag = "JvmDatabaseDriverFactory")
                false
            }
            // Only logged: the driver is still built, and opening the file may fail later.
            if (!created) {
                Napier.e("Could not create directory: ${appDataDir.absolutePath}", tag = "JvmDatabaseDriverFactory")
            }
        }

        // Construct the database file path
        val dbFilePath = File(appDataDir, "dmc_data.db").absolutePath

        // Create the JdbcSqliteDriver instance
        val driver = JdbcSqliteDriver(url = "jdbc:sqlite:$dbFilePath")

        // Try to execute the schema creation
        try {
            // Runs on every call, even for an existing file; failures are logged and the driver is
            // still returned.
            DMCDatabase.Schema.create(driver)
        } catch (t: Throwable) {
            Napier.e("Error creating database schema: ${t.message}", tag = "JvmDatabaseDriverFactory")
        }
        return driver
    }
}
