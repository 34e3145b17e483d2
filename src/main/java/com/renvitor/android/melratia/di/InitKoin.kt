/*
 * Starts Koin with the shared module and the platform modules, after running any extra setup the
 * caller passes in.
 */
package com.renvitor.android.melratia.di

import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.dsl.KoinAppDeclaration

fun initKoin(appDeclaration: KoinAppDeclaration = {}) =
    startKoin {
        // The caller's declaration runs inside startKoin before the modules are registered.
        appDeclaration()
        modules(
            commonModule,
            getPlatformModules()
        )
    }

/**
 * With no arguments, Kotlin picks this overload over the one with a default parameter.
 */
fun initKoin(): KoinApplication = initKoin {}
