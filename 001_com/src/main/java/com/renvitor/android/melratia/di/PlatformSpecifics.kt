package com.renvitor.android.melratia.di

import com.renvitor.android.melratia.dmcdatabase.DatabaseDriverFactory
import com.renvitor.android.melratia.dmcdatabase.JvmDatabaseDriverFactory
import com.renvitor.android.melratia.repos.VersionCheckRepository
import org.koin.dsl.module

val platformModules = module {
    single { VersionCheckRepository() }
    // Registered under the interface type, which is how the driver below looks it up.
    single<DatabaseDriverFactory> { JvmDatabaseDriverFactory() }
    // Koin singles are built lazily on first request, so all users share one driver.
    single { get<DatabaseDriverFactory>().createDriver() }
}
