package com.renvitor.android.melratia

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.Base64
import javax.imageio.ImageIO
import com.arkivanov.essenty.lifecycle.resume
import com.renvitor.android.melratia.ui.navcomponents.login.DefaultLoginScreenComponent
import com.renvitor.android.melratia.ui.navcomponents.root.RootComponent
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Points user.home at a new temporary folder, so that the program's own file paths (the SQLite
 * database, window_state.txt, log files) land there.
 */
fun useFreshHome(): java.io.File =
    Files.createTempDirectory("dmc-home").toFile().also { System.setProperty("user.home", it.absolutePath) }

/** A small solid PNG, base64 encoded as SAMMI sends images. */
fun solidPngBase64(color: Color = Color.RED, size: Int = 8): String {
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
    image.createGraphics().apply { this.color = color; fillRect(0, 0, size, size); dispose() }
    val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    return Base64.getEncoder().encodeToString(bytes)
}

/**
 * Starts the program's Koin graph (initKoin, as Main does) on a fresh home folder, so that the
 * SQLite database is new.
 */
fun startProgramKoin(freshHome: Boolean = true): org.koin.core.Koin {
    if (freshHome) useFreshHome()
    org.koin.core.context.stopKoin()
    return com.renvitor.android.melratia.di.initKoin {}.koin
}

/**
 * The program as Main builds it: Koin, then the root component on the UI thread. [on] sends
 * events to the active screen's component, as the screen does.
 */
class ProgramUnderTest(freshHome: Boolean = true) {
    val koin = startProgramKoin(freshHome)
    /** Counted down by the watch's own first call, then by the Login screen setting its fields. */
    private val loginFieldsSet = CountDownLatch(2)
    val root: com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent = runOnUiThread {
        val lifecycle = com.arkivanov.essenty.lifecycle.LifecycleRegistry().apply { resume() }
        (koin.get<com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent.Factory>()(
            com.arkivanov.decompose.DefaultComponentContext(lifecycle)
        ) as com.renvitor.android.melratia.ui.navcomponents.root.DefaultRootComponent).also {
            val login = it.navChildStack.value.active.instance as RootComponent.Child.LoginScreen
            (login.component as DefaultLoginScreenComponent).serverPort.subscribe { loginFieldsSet.countDown() }
        }
    }

    /**
     * Waits until the Login screen has set its fields from the stored preferences, as it does
     * just after it opens and over anything typed before; 1 s at most, for when that came before
     * the watch began.
     */
    fun awaitLoginScreenPreferences() {
        loginFieldsSet.await(1, TimeUnit.SECONDS)
    }

    fun stack(): List<String> = root.navChildStack.value.items.map { it.instance::class.simpleName!! }

    inline fun <reified T> on(crossinline step: T.() -> Unit) = runOnUiThread {
        val child = root.navChildStack.value.active.instance
        (child::class.java.getMethod("getComponent").invoke(child) as T).step()
    }
}

/** Waits until [condition] holds, polling; fails with [message] after [timeoutMillis]. */
fun eventually(message: String, timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out: $message")
        Thread.sleep(50)
    }
}
