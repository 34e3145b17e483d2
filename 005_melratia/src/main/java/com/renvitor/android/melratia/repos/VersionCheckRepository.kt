package com.renvitor.android.melratia.repos

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

/**
 * Checks the web for the latest published DeckMate version for the current OS and
 * reports whether it is newer than the local version.
 */
class VersionCheckRepository {
    /**
     * Stays UNKNOWN only until the first check; after ERROR the OS lookup is not retried.
     */
    private var _osName = "UNKNOWN"
    /**
     * Sentinel values never start with https, so they fail the URL check and yield INVALID_URL.
     */
    internal var _platformVersionCheckUrl = "UNCHECKED"

    private val _webVersion = MutableStateFlow("UNCHECKED")
    val webVersion: StateFlow<String> = _webVersion.asStateFlow()
    private val _newVersionAvailable = MutableStateFlow(false)
    val newVersionAvailable: StateFlow<Boolean> = _newVersionAvailable.asStateFlow()

    /**
     * Reads the OS name and picks the matching version check URL
     */
    private fun setPlatformVersionCheckUrl() {
        try {
            // os.name can be null; lowercase() then throws and the catch below handles it.
            _osName = System.getProperty("os.name").lowercase()
            _platformVersionCheckUrl = when {
                _osName.contains("window") -> "https://updates.example/dmcversions/winver.txt"
                _osName.contains("mac") -> "https://updates.example/dmcversions/mac_version.txt"
                _osName.contains("nix") || _osName.contains("nux") -> "https://updates.example/dmcversions/linux_version.txt"
                else -> "INVALID_OS"
            }

        } catch (e: Exception) {
            Napier.e(tag = "setPlatformVersionCheckUrl") { "Failed to get OS name: ${e.message}" }
            // The URL keeps its previous value here, so the download step reports INVALID_URL.
            _osName = "ERROR"
        }
    }

    /**
     * Downloads DMC Version name from the web if there is a match for [_osName] type; called by onLatestVersion()
     **/
    private fun downloadLatestVersionName() {

        if (_osName == "UNKNOWN") {
            setPlatformVersionCheckUrl()
        }
        // Only https URLs are fetched; INVALID_OS and UNCHECKED fall through to INVALID_URL.
        if (_platformVersionCheckUrl.startsWith("https", ignoreCase = true)) {
            _webVersion.value = "CHECKING"
            try {
                val client = HttpClient(CIO)
                // runBlocking blocks the caller's thread until the response and its body are read.
                val response = runBlocking { client.get(_platformVersionCheckUrl) }
                // Newlines are stripped so a trailing newline in the file does not become part of
                // the version.
                val data = runBlocking { response.bodyAsText() }
                    .replace("\n", "", ignoreCase = true)

                if (response.status.isSuccess()) {
                    Napier.v(tag = "downloadVersionCheck") { "Web version: $data" }
                    _webVersion.value = data
                } else {
                    Napier.e(tag = "downloadVersionCheck") { "File not downloaded: ${response.status.description}" }
                    _webVersion.value = "DL_ERROR"
                }
            } catch (e: TimeoutCancellationException) {
                // This catch must stay ahead of Throwable, which would otherwise take the timeout
                // too.
                Napier.e(tag = "downloadVersionCheck") { "Connection timed out" }
                _webVersion.value = "TIMEOUT"
            } catch (e: Throwable) {
                Napier.e(tag = "downloadVersionCheck") { "Failed to connect: ${e.message}" }
                _webVersion.value = "ERROR"
            }
        } else {
            Napier.e(tag = "downloadVersionCheck") { "Invalid URL: $_platformVersionCheckUrl" }
            _webVersion.value = "INVALID_URL"
        }

    }

    /**
     * Calls [downloadLatestVersionName] and updates UI on whether or not a new DeckMate version is available
     * on the website
     **/
    fun onLatestVersion() {

        val localVersion = "2.0.5"
        downloadLatestVersionName()
        // Any value other than these four error markers is treated as a downloaded version string.
        if (_webVersion.value != "DL_ERROR" &&
            _webVersion.value != "TIMEOUT" &&
            _webVersion.value != "ERROR" &&
            _webVersion.value != "INVALID_URL"
        ) {
            Napier.v(tag = "onLatestVersion") { "Version Check Values - local:$localVersion web:${_webVersion.value}" }
            val localVersionParts = localVersion.split(".")
            //matches expected/valid format "major.minor.point"
            val webVersion: List<String> = _webVersion.value.split(".")
            // Both versions must have exactly three parts, e.g. "2.0.5" and "2.1.0"; anything else
            // counts as invalid.
            if (localVersionParts.size == webVersion.size && localVersionParts.size == 3) {
                // Local 2.0.5 against web 2.1.0 sets the flag at the minor part. If no part is
                // lower, the flag keeps its earlier value.
                for (i in 0..2) {
                    if (localVersionParts[i].toInt() < webVersion[i].toInt()) {
                        Napier.v(tag = "onLatestVersion") { "Newer version available - local:${localVersionParts[i].toInt()} web:${webVersion[i].toInt()}" }
                        _newVersionAvailable.value = true
                        break
                    }
                }
            } else { //invalid DMC version number returned from server
                Napier.e(tag = "onLatestVersion") { "Invalid DMC version - local:$localVersion web:${_webVersion.value}" }
                _newVersionAvailable.value = false
            }

        } else { //Problem contacting web version server
            Napier.v(tag = "onLatestVersion") { "Invalid version check URL: $_platformVersionCheckUrl" }
            _newVersionAvailable.value = false
        }

    }
}
