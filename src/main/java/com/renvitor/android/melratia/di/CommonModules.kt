/*
 * Declares a Koin module that wires the app's shared services and navigation component factories
 * as singletons. Each single block is lazy: its instance is built the first time it is requested
 * and then reused, and each get() fills a constructor argument by looking up its type in the same
 * container. Because of this, the order of definitions inside the block does not matter. Storage
 * and network services come first, then the root factory, then one factory per screen.
 */
package com.renvitor.android.melratia.di

import com.renvitor.android.melratia.dmcdatabase.Database
import com.renvitor.android.melratia.network.PanelWebSocket
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.repository.SavedServerRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.ui.navcomponents.about.AboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.about.DefaultAboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DefaultDeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DefaultDeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.DefaultLicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.LicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.LoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.DefaultSavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.SavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.DefaultServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.ServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.DefaultSettingsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.SettingsScreenComponent

import org.koin.dsl.module

val commonModule = module {
    // Any argument type that cannot be resolved makes Koin throw when this definition is first
    // requested, not when the module is loaded.
    single { Database(get()) }
    single { DeckCacheRepository(get(), get()) }
    single { SavedServerRepository(get()) }
    single { UserPreferenceRepository(get()) }
    single { PanelWebSocket(get(), get(), get()) }
    // This factory is registered under its concrete type, so callers must request
    // DefaultRootComponent.Factory itself; each of its nine arguments is matched by parameter
    // type.
    single { DefaultRootComponent.Factory(get(), get(),get(),get(),get(),get(),get(),get(),get()) }

    // The cast registers the definition under the interface type, so requests for
    // LoginScreenComponent.Factory find it; without the cast, Koin keys the entry by the Default
    // class and an interface lookup fails. The screen factories below follow the same pattern.
    single { DefaultLoginScreenComponent.Factory(get(), get()) as LoginScreenComponent.Factory }
    single { DefaultSavedServersScreenComponent.Factory(get(), get()) as SavedServersScreenComponent.Factory }
    single { DefaultServerDetailsScreenComponent.Factory(get(), get()) as ServerDetailsScreenComponent.Factory }
    single { DefaultSettingsScreenComponent.Factory(get(), get(), get()) as SettingsScreenComponent.Factory }
    single { DefaultDeckSelectScreenComponent.Factory(get(), get()) as DeckSelectScreenComponent.Factory }
    single { DefaultDeckViewScreenComponent.Factory(get(), get()) as DeckViewScreenComponent.Factory }
    single { DefaultLicensingScreenComponent.Factory(get()) as LicensingScreenComponent.Factory }
    single { DefaultAboutScreenComponent.Factory(get()) as AboutScreenComponent.Factory}
}
