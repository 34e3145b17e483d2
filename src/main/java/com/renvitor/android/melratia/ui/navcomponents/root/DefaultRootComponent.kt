/*
 * Builds the app's root navigation with Decompose: one StackNavigation holds a stack of
 * serializable screen configurations, and childStack turns each configuration into a child
 * component through createChild. Every child gets lambdas that change the stack by calling
 * navigation.navigate with a transform object and a fresh callback instance, so all stack changes
 * go through that one navigation. The stack starts at the login screen and is saved and restored
 * through the configuration serializer. onBackClicked adds extra behaviour on top of this: it
 * disconnects the deck web socket when leaving deck select, and it uses a separate transform when
 * a deck view is on top.
 */
package com.renvitor.android.melratia.ui.navcomponents.root

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.pop
import com.arkivanov.decompose.router.stack.popWhile
import com.arkivanov.decompose.router.stack.pushNew
import com.arkivanov.decompose.router.stack.pushToFront
import com.arkivanov.decompose.router.stack.replaceCurrent
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.backhandler.BackHandlerOwner
import com.arkivanov.essenty.lifecycle.coroutines.coroutineScope
import com.renvitor.android.melratia.repository.DeckCacheRepository
import com.renvitor.android.melratia.ui.navcomponents.about.AboutScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckselect.DeckSelectScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.deckview.DeckViewScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.licensing.LicensingScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.login.LoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.savedservers.SavedServersScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.serverdetails.ServerDetailsScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.settingsscreen.SettingsScreenComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * Delegating ComponentContext to the given context supplies the lifecycle, state keeper and back
 * handler that childStack and coroutineScope below depend on.
 */
class DefaultRootComponent(
    componentContext: ComponentContext,
    private val deckCacheRepository: DeckCacheRepository,
    private val loginScreenComponentFactory: LoginScreenComponent.Factory,
    private val licensingScreenComponentFactory: LicensingScreenComponent.Factory,
    private val settingsScreenComponentFactory: SettingsScreenComponent.Factory,
    private val serverDetailsScreenFactory: ServerDetailsScreenComponent.Factory,
    private val deckSelectScreenFactory: DeckSelectScreenComponent.Factory,
    private val deckViewScreenFactory: DeckViewScreenComponent.Factory,
    private val savedServersScreenFactory: SavedServersScreenComponent.Factory,
    private val aboutScreenFactory: AboutScreenComponent.Factory,
    ) : RootComponent, ComponentContext by componentContext, BackHandlerOwner {

    /**
     * Public, so code outside this class can change the same stack the children use; childStack
     * only observes changes made through this instance.
     */
    val navigation = StackNavigation<DMCScreenConfiguration>()

    /**
     * The essenty coroutineScope is bound to this component's lifecycle and is cancelled when the
     * component is destroyed. Main.immediate runs a launch at once when already on the main
     * thread, and SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val mainScope = coroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * The serializer lets the configuration list survive state saving and restoring.
     * handleBackButton = true makes Decompose pop the stack on system back while more than one
     * entry exists, separately from onBackClicked. childFactory is called whenever a configuration
     * in the stack needs a live component.
     */
    override val navChildStack: Value<ChildStack<*, RootComponent.Child>> = childStack(
        source = navigation,
        serializer = DMCScreenConfiguration.serializer(),
        initialConfiguration = DMCScreenConfiguration.LoginScreen,
        handleBackButton = true,
        childFactory = ::createChild,
    )

    /**
     * Both checks read the active child before any navigation runs, so they see the screen being
     * left. For example, with the stack [Login, DeckSelect], the web socket is disconnected and
     * then the pop leaves [Login].
     */
    override fun onBackClicked() {
        mainScope.launch {
            if (navChildStack.value.active.instance is RootComponent.Child.DeckSelectScreen) {
                deckCacheRepository.disconnectWebSocket()
            }

            // A deck view on top takes the pop-while transform with its own callback instead of
            // the single pop used for every other screen.
            if (navChildStack.value.active.instance is RootComponent.Child.DeckViewScreen) {
                navigation.navigate(OnBackClickedPopWhileTransform, OnBackClickedPopWhileCallback())
            } else {
                navigation.navigate(PopTransform, PopCallback())
            }
        }
    }

    /**
     * Holds the shared dependencies once, so a root component can be built for any
     * ComponentContext without passing them each time.
     */
    class Factory(
        private val deckCacheRepository: DeckCacheRepository,
        private val loginScreenComponentFactory: LoginScreenComponent.Factory,
        private val licensingScreenComponentFactory: LicensingScreenComponent.Factory,
        private val settingsScreenComponentFactory: SettingsScreenComponent.Factory,
        private val serverDetailsScreenFactory: ServerDetailsScreenComponent.Factory,
        private val deckSelectScreenFactory: DeckSelectScreenComponent.Factory,
        private val deckViewScreenFactory: DeckViewScreenComponent.Factory,
        private val savedServersScreenFactory: SavedServersScreenComponent.Factory,
        private val aboutScreenFactory: AboutScreenComponent.Factory,
    ) : RootComponent.Factory {
        /**
         * Builds a new component on each call; no instance is cached or reused.
         */
        override fun invoke(componentContext: ComponentContext): RootComponent {
            return DefaultRootComponent(
                componentContext = componentContext,
                deckCacheRepository = deckCacheRepository,
                loginScreenComponentFactory = loginScreenComponentFactory,
                licensingScreenComponentFactory =   licensingScreenComponentFactory,
                settingsScreenComponentFactory = settingsScreenComponentFactory,
                serverDetailsScreenFactory = serverDetailsScreenFactory,
                deckSelectScreenFactory = deckSelectScreenFactory,
                deckViewScreenFactory = deckViewScreenFactory,
                savedServersScreenFactory = savedServersScreenFactory,
                aboutScreenFactory = aboutScreenFactory,
            )
        }
    }

    @Serializable
    sealed class DMCScreenConfiguration {
        @Serializable
        data object LoginScreen : DMCScreenConfiguration()

        @Serializable
        data object LicensingScreen : DMCScreenConfiguration()

        @Serializable
        data object SettingsScreen : DMCScreenConfiguration()

        /**
         * Nullable, and the value is passed unchanged to the server details factory as serverId.
         */
        @Serializable
        data class ServerDetailsScreen(val savedServerId: Int?) : DMCScreenConfiguration()

        @Serializable
        data object SavedServersScreen : DMCScreenConfiguration()


        @Serializable
        data object DeckSelectScreen : DMCScreenConfiguration()

        /**
         * Two DeckViewScreen entries with the same deckId are equal, which matters to any
         * transform that compares configurations.
         */
        @Serializable
        data class DeckViewScreen(val deckId: String) : DMCScreenConfiguration()

        @Serializable
        data object AboutScreen : DMCScreenConfiguration()
    }

    /**
     * Creates the child component for the given screen configuration and wires up the
     * navigation callbacks each child component uses to move through the stack.
     */
    internal fun createChild(
        config: DMCScreenConfiguration,
        context: ComponentContext,
    ): RootComponent.Child {
        // The when is exhaustive over the sealed class, so a new configuration will not compile
        // until it gets a branch here.
        return when (config) {
            // All three callbacks push on top of login, so login stays underneath and a pop
            // returns to it.
            DMCScreenConfiguration.LoginScreen -> {
                RootComponent.Child.LoginScreen(
                    component = loginScreenComponentFactory(
                        componentContext = context,
                        onNavigateToDeckSelect = {
                            navigation.navigate(PushNewTransform(DMCScreenConfiguration.DeckSelectScreen), PushNewCallback())
                        },
                        onNavigateToSavedServers = {
                            navigation.navigate(PushNewTransform(DMCScreenConfiguration.SavedServersScreen), PushNewCallback())
                        },
                        onNavigateToSettings = {
                            navigation.navigate(PushNewTransform(DMCScreenConfiguration.SettingsScreen), PushNewCallback())
                        }
                    )
                )
            }

            // onEditServer wraps the id it receives in a new ServerDetailsScreen configuration.
            // onBack uses the plain pop transform.
            DMCScreenConfiguration.SavedServersScreen -> {
                RootComponent.Child.SavedServersScreen(
                    component = savedServersScreenFactory(
                        componentContext = context,
                        onEditServer = { savedServerId ->
                            navigation.navigate(PushNewTransform(DMCScreenConfiguration.ServerDetailsScreen(savedServerId)), PushNewCallback())
                        },
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        })
                )
            }

            is DMCScreenConfiguration.ServerDetailsScreen -> {
                // serverId comes from the configuration, so a restored stack rebuilds this screen
                // with the same id.
                RootComponent.Child.ServerDetailsScreen(
                    component = serverDetailsScreenFactory(
                        componentContext = context,
                        serverId = config.savedServerId,
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        }
                    )
                )
            }

            // About and Licensing are opened with the push-to-front transform, unlike the push-new
            // transform used from login.
            DMCScreenConfiguration.SettingsScreen -> {
                RootComponent.Child.SettingsScreen(
                    component = settingsScreenComponentFactory(
                        componentContext = context,
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        },
                        onAbout = {
                            navigation.navigate(PushToFrontTransform(DMCScreenConfiguration.AboutScreen), PushToFrontCallback())
                        },
                        onLicenses = {
                            navigation.navigate(PushToFrontTransform(DMCScreenConfiguration.LicensingScreen), PushToFrontCallback())
                        }
                    )
                )
            }


            // onDeckSelect puts a DeckViewScreen carrying the chosen deckId on the stack with the
            // push-to-front transform. This child's own onBack pops without the web socket
            // disconnect done in onBackClicked.
            DMCScreenConfiguration.DeckSelectScreen -> {
                RootComponent.Child.DeckSelectScreen(
                    component = deckSelectScreenFactory(
                        componentContext = context,
                        onDeckSelect = { deckId ->
                            navigation.navigate(PushToFrontTransform(DMCScreenConfiguration.DeckViewScreen(deckId)), PushToFrontCallback())
                        },
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        }
                    )
                )
            }

            is DMCScreenConfiguration.DeckViewScreen -> {
                // onDeckNavigation builds a new DeckViewScreen with the new deckId and applies the
                // replace-current transform instead of pushing. This child's onBack uses the plain
                // pop transform, not the pop-while transform used by onBackClicked.
                RootComponent.Child.DeckViewScreen(
                    component = deckViewScreenFactory(
                        componentContext = context,
                        deckId = config.deckId,
                        onDeckNavigation = { deckId ->
                            navigation.navigate(ReplaceCurrentTransform(DMCScreenConfiguration.DeckViewScreen(deckId)), ReplaceCurrentCallback())
                        },
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        }
                    )
                )
            }

            // This screen takes only a back callback, which pops the stack.
            DMCScreenConfiguration.LicensingScreen -> {
                RootComponent.Child.LicensingScreen(
                    component = licensingScreenComponentFactory(
                        componentContext = context,
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        }
                    )
                )
            }

            // Like licensing, this screen's only exit is a pop, which returns to whatever lies
            // beneath it, usually settings.
            DMCScreenConfiguration.AboutScreen -> {
                RootComponent.Child.AboutScreen(
                    component = aboutScreenFactory(
                        componentContext = context,
                        onBack = {
                            navigation.navigate(PopTransform, PopCallback())
                        }
                    )
                )
            }
        }
    }
}
