/*
 * Starts the desktop app: it sets up logging and Koin, builds the root component on the Swing
 * event thread, then opens the window. The same lifecycle registry goes to both the component
 * context and DesktopWindow.
 */
package com.renvitor.android.melratia

import androidx.compose.ui.window.application
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.renvitor.android.melratia.di.initKoin
import com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent
import com.renvitor.android.melratia.utilities.DesktopLogConfig
import com.renvitor.android.melratia.view.composables.DesktopWindow
import io.github.aakira.napier.Napier
import javax.swing.SwingUtilities
import org.koin.core.context.GlobalContext

fun main() {
    Napier.base(DesktopLogConfig())
    // Koin is started only when no application is registered yet.
    if (GlobalContext.getKoinApplicationOrNull() == null) {
        initKoin { }
    }
    val lifecycle = LifecycleRegistry()
    // The delegate resolves the factory lazily, at its first use inside the block below.
    val rootComponentFactory: DefaultRootComponent.Factory by GlobalContext.get().inject()
    val rootComponent = runOnUiThread {
        rootComponentFactory(
            DefaultComponentContext(
                lifecycle = lifecycle
            )
        )
    }

    application {
        DesktopWindow(
            applicationScope = this,
            lifecycleRegistry = lifecycle,
            rootComponent = rootComponent as DefaultRootComponent
        )
    }
}

/**
 * Runs [block] on the Swing event dispatch thread, waits for it and returns its result,
 * rethrowing anything it threw.
 */
fun <T> runOnUiThread(block: () -> T): T {
    // invokeAndWait throws when called from the dispatch thread itself, so the block runs directly
    // here.
    if (SwingUtilities.isEventDispatchThread()) {
        return block()
    }

    // The lambda cannot return a value, so its outcome is carried out through these variables.
    var error: Throwable? = null
    var result: T? = null

    SwingUtilities.invokeAndWait {
        try {
            result = block()
        } catch (e: Throwable) {
            error = e
        }
    }

    error?.also { throw it }

    // The cast is unchecked, so a null result from a nullable T passes through.
    return result as T
}
