package com.renvitor.android.melratia.repos

import versionstandin.VersionFileServer
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The version check against the version file stand-in, served over https; the stand-in's
 * certificate is trusted through the JVM's own trust store settings, as in a run of the program.
 */
class VersionCheckRepositoryTest {
    // Served with a Windows line ending.
    private val server = VersionFileServer("2.0.7\r")

    @AfterTest
    fun stop() {
        server.stop()
        listOf("deckmate.versionCheckUrl", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword").forEach(System::clearProperty)
    }

    @Test
    fun newerVersionIsFoundAndABadOrUnreachableFileTurnsItOff() {
        val trustStore = File(Files.createTempDirectory("dmc-trust").toFile(), "version-standin.jks")
        val port = server.start(trustStore)
        System.setProperty("javax.net.ssl.trustStore", trustStore.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", VersionFileServer.PASSWORD)
        System.setProperty("deckmate.versionCheckUrl", "https://localhost:$port/dmcversions/linux_version.txt")
        val repository = VersionCheckRepository()

        repository.onLatestVersion()
        assertEquals("2.0.7" to true, repository.webVersion.value to repository.newVersionAvailable.value)

        server.version = "2.x.0"
        repository.onLatestVersion()
        assertEquals(false, repository.newVersionAvailable.value, "a part that is not a number reports no update")

        server.stop()
        repository.onLatestVersion()
        assertEquals("ERROR" to false, repository.webVersion.value to repository.newVersionAvailable.value)
    }
}
