/*
 * Registers the JVM implementations of the shared interfaces as Koin singletons, so every
 * injection point gets the same instance, built when it is first requested.
 */
package com.renvitor.android.melratia.di

import app.cash.sqldelight.db.SqlDriver
import com.renvitor.android.melratia.dmcdatabase.DatabaseDriverFactory
import com.renvitor.android.melratia.dmcdatabase.JvmDatabaseDriverFactory
import com.renvitor.android.melratia.logging.FileLoggingController
import com.renvitor.android.melratia.logging.NoOpFileLoggingController
import com.renvitor.android.melratia.network.JvmNetworkConnectivityMonitor
import com.renvitor.android.melratia.network.NetworkConnectivityMonitor
import com.renvitor.android.melratia.repos.VersionCheckRepository
import org.koin.core.module.Module
import org.koin.dsl.module

fun getPlatformModules(): Module = module {
    single<VersionCheckRepository> { VersionCheckRepository() }
    single<DatabaseDriverFactory> { JvmDatabaseDriverFactory() }
    // The driver comes from the factory binding above, so the database is opened and its schema
    // set up once, when a SqlDriver is first resolved.
    single<SqlDriver> { get<DatabaseDriverFactory>().createDriver() }
    single<NetworkConnectivityMonitor> { JvmNetworkConnectivityMonitor() }
    single<FileLoggingController> { NoOpFileLoggingController() }
}
