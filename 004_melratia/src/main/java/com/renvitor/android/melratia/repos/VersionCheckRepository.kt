package com.renvitor.android.melratia.repos

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Compares the current app version with latest version.
 *
 * Stores the latest web version, downloaded from the version check URL chosen for
 * the current platform.
 *
 * Sets a flag if a new version is available.
 *
 */
class VersionCheckRepository {

    /**
     * Property for the "family" of the platform the app is running on
     */
    private var _osName = "UNKNOWN"

    /**
     * Property for the URL of the version check text
     */
    internal var _platformVersionCheckUrl = "UNCHECKED"

    /**
     * The web version string downloaded from the version check URL.
     *
     * Possible values:
     * - "UNCHECKED" – No check has been attempted yet.
     * - "CHECKING" – Download is in progress.
     * - "DL_ERROR" – HTTP response was not successful (non 2xx).
     * - "TIMEOUT" – Network request timed out.
     * - "ERROR" – Any other exception during download.
     * - "INVALID_URL" – The version check URL does not start with "https".
     * - A semantic version string (e.g., "1.2.3") when the download succeeds.
     */
    private val _webVersion = MutableStateFlow("UNCHECKED")
    val webVersion: StateFlow<String> = _webVersion.asStateFlow()

    /**
     * If the version number downloaded from the web is newer than
     * the current app version this will be set to "true"
     */
    private val _newVersionAvailable = MutableStateFlow(false)
    val newVersionAvailable: StateFlow<Boolean> = _newVersionAvailable.asStateFlow()

    /**
     * Determines the proper version check file based on the OS platform.
     *
     * Windows, macOS and Linux get their own version check URL; any other
     * platform gets "INVALID_OS".
     */
    private fun setPlatformVersionCheckUrl() {
        // If reading os.name fails, _platformVersionCheckUrl keeps "UNCHECKED", and the download
        // step then reports "INVALID_URL".
        try {
            _osName = System.getProperty("os.name").lowercase()
            _platformVersionCheckUrl = when {
                _osName.contains("window") -> "https://updates.example/dmcversions/winver.txt"
                _osName.contains("mac") -> "https://updates.example/dmcversions/mac_version.txt"
                _osName.contains("nix") || _osName.contains("nux") -> "https://updates.example/dmcversions/linux_version.txt"
                else -> "INVALID_OS"
            }
        } catch (e: Exception) {
            Napier.e(tag = "setPlatformVersionCheckUrl") { "Failed to get OS name: ${e.message}" }
            // Any value other than "UNKNOWN" stops later lookups, so a failed read is not retried
            // on the next check.
            _osName = "ERROR"
        }
    }

    /**
     * Downloads the version check text file related to the OS platform
     * running the desktop app.
     */
    private fun downloadLatestVersionName() {

        // Sets _platformVersionCheckUrl from the current platform
        // if the OS name has not been read yet.
        if (_osName == "UNKNOWN") setPlatformVersionCheckUrl()

        // Only continuing if the URL starts with "https"
        if (_platformVersionCheckUrl.startsWith("https", ignoreCase = true)) {

            // Every path below replaces "CHECKING" with a final result, so onLatestVersion never
            // sees "CHECKING".
            _webVersion.value = "CHECKING"

            try {
                val httpClient = HttpClient(CIO) {
                    // expectSuccess is false by default
                }
                // Fetch the response headers and status
                val response: HttpResponse = runBlocking { httpClient.get(_platformVersionCheckUrl) }
                // Fetch the response data
                val rawVersion = runBlocking { response.bodyAsText() }
                // Drops line feeds, so a file holding "2.1.0\n" gives "2.1.0" and splits into
                // three parts.
                val data = rawVersion.replace("\n", "", true)

                // expectSuccess is off, so a non-2xx status arrives here as a response instead of
                // an exception. The body is stored only on 2xx.
                if (response.status.isSuccess()) {
                    Napier.v(tag = "downloadVersionCheck") { "Web version: $data" }
                    _webVersion.value = data
                } else {
                    Napier.e(tag = "downloadVersionCheck") { "File not downloaded: ${response.status.description}" }
                    _webVersion.value = "DL_ERROR"
                }
            } catch (_: TimeoutCancellationException) {
                // This clause must stay ahead of the Throwable catch, because
                // TimeoutCancellationException is also a Throwable and would otherwise be reported
                // as "ERROR".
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
     * Downloads the web version and compares it with the current app version.
     * After this method runs newVersionAvailable will be "true" if a newer
     * version is available.
     */
    fun onLatestVersion() {
        // Download the version check file from the web
        downloadLatestVersionName()
        // These four states mean no version was fetched.
        if (_webVersion.value == "DL_ERROR" || _webVersion.value == "TIMEOUT" ||
            _webVersion.value == "ERROR" || _webVersion.value == "INVALID_URL") {
            Napier.v(tag = "onLatestVersion") { "Invalid version check URL: $_platformVersionCheckUrl" }
            _newVersionAvailable.value = false
        } else {
            Napier.v(tag = "onLatestVersion") { "Version Check Values - local:2.0.4 web:${_webVersion.value}" }
            val localVersion: List<String> =
                "2.0.4".split(".") // the local app version
            val webVersion: List<String> = _webVersion.value.split(".")// from the version check text
            if (localVersion.size != 3 || webVersion.size != 3) {
                Napier.e(tag = "onLatestVersion") { "Invalid DMC version - local:2.0.4 web:${_webVersion.value}" }
                _newVersionAvailable.value = false
                return
            }
            // Now we know there are 3 parts in local and web version strings
            // Is one of the versions (local or web) greater than the other?
            // If the web version is greater set the flag to prompt for new version
            for (i in 0 until 3) {
                // Compares major, minor and patch in order and stops at the first part that
                // differs. Local 2.0.4 against web 2.1.0: major is equal and minor 0 < 1, so the
                // flag is set. Against web 2.0.3: patch 4 > 3, so the loop stops without setting
                // the flag. The parts are compared as numbers, so 10 counts as greater than 9.
                if (localVersion[i].toInt() < webVersion[i].toInt()) {
                    Napier.v(tag = "onLatestVersion") { "Newer version available - local:${localVersion[i].toInt()} web:${webVersion[i].toInt()}" }
                    _newVersionAvailable.value = true
                    break
                }
                // The local version is already newer
                if (localVersion[i].toInt() > webVersion[i].toInt()) break
            }
        }
    }
}
