package com.renvitor.android.melratia.repos

import com.renvitor.android.melratia.utilities.getVersionName
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

/**
 * Compare the local version against the published version text file
 * and flag whether an update is available.
 */
class VersionCheckRepository {
    private var _osName: String = "UNKNOWN"
    private var _platformVersionCheckUrl: String = "UNCHECKED"
    private val _webVersion: MutableStateFlow<String> = MutableStateFlow("UNCHECKED")
    val webVersion: StateFlow<String> = _webVersion.asStateFlow()

    private val _newVersionAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val newVersionAvailable: StateFlow<Boolean> = _newVersionAvailable.asStateFlow()

    // find out if we're on linux, mac or windows and set the correct platform url
    private fun setPlatformVersionCheckUrl() {
        try {
            // get Operating system
            _osName = System.getProperty("os.name").lowercase()

            // Matching is by substring of the lowercased name, so "nix" and "nux" cover both Unix
            // and Linux names.
            _platformVersionCheckUrl = if (_osName.contains("window")) {
                // Windows
                WINDOWS_CHECK_URL
            } else if (_osName.contains("mac")) {
                // Macintosh
                MAC_CHECK_URL
            } else if (_osName.contains("nix") || _osName.contains("nux")) {
                // Unix or Linux
                LINUX_CHECK_URL
            } else {
                "INVALID_OS"
            }
        } catch (e: Exception) {
            Napier.e(tag = "setPlatformVersionCheckUrl") { "Failed to get OS name: ${e.message}" }
            _osName = "ERROR"
        }
    }
    private fun downloadLatestVersionName() {
        // Platform detection runs only while the name is still the initial sentinel, so it happens
        // once; after a failure the name becomes "ERROR" and the URL stays "UNCHECKED".
        if (_osName == "UNKNOWN") {
            setPlatformVersionCheckUrl()
        }
        // Only https URLs are fetched; "UNCHECKED" and "INVALID_OS" fail this test and end as
        // "INVALID_URL".
        if (_platformVersionCheckUrl.startsWith("https", true)) {
            _webVersion.value = "CHECKING"
            try {
                val client = HttpClient(CIO) {}
                // Launch a new coroutine to handle the asynchronous task
                val response: HttpResponse = runBlocking {
                    // Make the HTTP GET request
                    client.get { url(_platformVersionCheckUrl) }
                }
                // Newlines are stripped so a file holding "1.4.2\n" yields "1.4.2", which splits
                // into exactly three parts.
                val data = runBlocking { (response.bodyAsText()) }.replace("\n", "", true)
                //  Check if the file was downloaded successfully
                if (response.status.isSuccess()) {
                    // File downloaded successfully
                    Napier.v(tag = "downloadVersionCheck") { "Web version: $data" }
                    _webVersion.value = data
                } else {
                    // Handle the case when the file was not downloaded successfully
                    Napier.e(tag = "downloadVersionCheck") { "File not downloaded: ${response.status.description}" }
                    _webVersion.value = "DL_ERROR"
                }
            }
            catch (e: TimeoutCancellationException) {
                Napier.e(tag = "downloadVersionCheck") { "Connection timed out" }
                _webVersion.value = "TIMEOUT"
            }
            catch (t: Throwable) {
                Napier.e(tag = "downloadVersionCheck") { "Failed to connect: ${t.message}" }
                _webVersion.value = "ERROR"
            }
        } else {
            Napier.e(tag = "downloadVersionCheck") { "Invalid URL: $_platformVersionCheckUrl" }
            _webVersion.value = "INVALID_URL"
        }
    }
    fun onLatestVersion() {
        downloadLatestVersionName()
        // After the download the value is either the downloaded text or one of these four markers,
        // so anything else is treated as a version string.
        if (_webVersion.value != "DL_ERROR"
            && _webVersion.value != "TIMEOUT"
            && _webVersion.value != "ERROR"
            && _webVersion.value != "INVALID_URL"
        ) {
            Napier.v(tag = "onLatestVersion") { "Version Check Values - local:${getVersionName()} web:${_webVersion.value}" }
            val appVersionParts = getVersionName().split(".")
            val webVersionParts = _webVersion.value.split(".")
            // Parts compare from the first onward and the first unequal pair decides, e.g. local
            // "1.4.2" against web "1.5.0": 1 equals 1, then 4 < 5 flags an update.
            if (appVersionParts.size == 3 && webVersionParts.size == 3) {
                for (i in 0..2) {
                    if (appVersionParts[i].toInt() < webVersionParts[i].toInt()) {
                        Napier.v(tag = "onLatestVersion") { "Newer version available - local:${appVersionParts[i].toInt()} web:${webVersionParts[i].toInt()}" }
                        _newVersionAvailable.value = true
                        break
                    }
                    // a higher local part means the local version is already newer
                    if (appVersionParts[i].toInt() > webVersionParts[i].toInt()) {
                        break
                    }
                }
            } else {
                //error in the URL or in the local DMC version, stay on the same version
                Napier.e(tag = "onLatestVersion") { "Invalid DMC version - local:${getVersionName()} web:${_webVersion.value}" }
                _newVersionAvailable.value = false
            }
        } else {
            // error getting the latest version from local file or online file
            Napier.v(tag = "onLatestVersion") { "Invalid version check URL: $_platformVersionCheckUrl" }
            _newVersionAvailable.value = false
        }
    }

    /**
     * Each URL must begin with "https" to pass the check in downloadLatestVersionName.
     */
    companion object {
        const val MAC_CHECK_URL = "https://updates.example/dmcversions/mac_version.txt"
        const val LINUX_CHECK_URL = "https://updates.example/dmcversions/linux_version.txt"
        const val WINDOWS_CHECK_URL = "https://updates.example/dmcversions/winver.txt"
    }
}
