/*
 * Checks whether a newer app version is published for the current operating system.
 * onLatestVersion calls downloadLatestVersionName. On the first call, that method picks an address
 * from the deckmate.versionCheckUrl override or from os.name. It then fetches the text with a
 * blocking Ktor request and stores either the trimmed body or an error marker in webVersion.
 * onLatestVersion then compares that text with APP_VERSION part by part and publishes the result
 * in newVersionAvailable. Both results are read-only StateFlows, and each call blocks its thread
 * until the request ends.
 */
package com.renvitor.android.melratia.repos

import com.renvitor.android.melratia.APP_VERSION
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking

class VersionCheckRepository {

    /**
     * "UNKNOWN" means the address is not yet resolved. Any other value, including "ERROR", stops
     * later calls from resolving it again.
     */
    private var _osName = "UNKNOWN"
    internal var _platformVersionCheckUrl = "UNCHECKED"
    /**
     * Holds the trimmed downloaded text or one of the markers CHECKING, DL_ERROR, TIMEOUT, ERROR
     * or INVALID_URL.
     */
    private val _webVersion = MutableStateFlow("UNCHECKED")
    val webVersion = _webVersion.asStateFlow()
    private val _newVersionAvailable = MutableStateFlow(false)
    val newVersionAvailable = _newVersionAvailable.asStateFlow()

    private fun setPlatformVersionCheckUrl() {
        try {
            // A missing os.name makes lowercase throw, which lands in the catch below.
            _osName = System.getProperty("os.name").lowercase()
            // The deckmate.versionCheckUrl system property, when set, replaces the per-OS address.
            _platformVersionCheckUrl = System.getProperty("deckmate.versionCheckUrl") ?: when {
                // Matching is by substring, so "windows 11" matches "window" and "linux" matches
                // "nux".
                _osName.contains("window") -> "https://versions.example/dmcversions/winver.txt"
                _osName.contains("mac") -> "https://versions.example/dmcversions/mac_version.txt"
                _osName.contains("nix") || _osName.contains("nux") -> "https://versions.example/dmcversions/linux_version.txt"
                else -> "INVALID_OS"
            }
        } catch (ex: Exception) {
            Napier.e(tag = "setPlatformVersionCheckUrl") { "Failed to get OS name: ${ex.message}" }
            // The address stays "UNCHECKED" here, so the download step reports INVALID_URL, and
            // "ERROR" keeps resolution from being retried.
            _osName = "ERROR"
        }
    }


    private fun downloadLatestVersionName() {
        if (_osName == "UNKNOWN") setPlatformVersionCheckUrl()

        // This is a case-insensitive prefix test, so "INVALID_OS", "UNCHECKED" and plain http
        // addresses all end in INVALID_URL.
        if (_platformVersionCheckUrl.startsWith("https", ignoreCase = true)) {
            // Collectors see CHECKING while the request blocks.
            _webVersion.value = "CHECKING"
            try {
                val client = HttpClient(CIO) {}
                val response: HttpResponse = runBlocking { client.get(_platformVersionCheckUrl) }
                // Newlines are removed before trimming, so "2.1.0\n" becomes "2.1.0".
                val data = runBlocking { response.bodyAsText() }
                    .replace("\n", "", ignoreCase = true)
                    .trim()
                if (response.status.isSuccess()) {
                    Napier.v(tag = "downloadVersionCheck") { "Web version: $data" }
                    _webVersion.value = data
                } else {
                    Napier.e(tag = "downloadVersionCheck") { "File not downloaded: ${response.status.description}" }
                    _webVersion.value = "DL_ERROR"
                }

            } catch (tmex: TimeoutCancellationException) {
                Napier.e(tag = "downloadVersionCheck") { "Connection timed out" }
                _webVersion.value =  "TIMEOUT"
            } catch (ex: Throwable) {
                Napier.e(tag = "downloadVersionCheck") { "Failed to connect: ${ex.message}" }
                _webVersion.value = "ERROR"
            }
        } else {
            Napier.e(tag = "downloadVersionCheck") { "Invalid URL: $_platformVersionCheckUrl" }
            _webVersion.value = "INVALID_URL"
        }
    }

    fun onLatestVersion() {
        downloadLatestVersionName()

        // Every download path ends on a version text or one of these markers, and any marker skips
        // the comparison.
        if(_webVersion.value == "DL_ERROR" || _webVersion.value == "TIMEOUT" || _webVersion.value == "ERROR" || _webVersion.value == "INVALID_URL") {
            Napier.v(tag = "onLatestVersion") { "Invalid version check URL: $_platformVersionCheckUrl" }
            _newVersionAvailable.value = false
            return
        }

        Napier.v(tag = "onLatestVersion") { "Version Check Values - local:$APP_VERSION web:${_webVersion.value}" }

        val appVersion = APP_VERSION.split(".")
        val webVersion = _webVersion.value.split(".")
        // Only the web parts are checked as integers. For example, "2.1" fails the size test and
        // "2.x.0" fails the integer test.
        if (appVersion.size != 3 ||webVersion.size != 3 || webVersion.any { it.toIntOrNull() == null }) {
            Napier.e(tag = "onLatestVersion") { "Invalid DMC version - local:${APP_VERSION} web:${_webVersion.value}" }
            _newVersionAvailable.value = false
            return

        }

        // Compare major, minor and patch in order; the first differing part decides
        for (i in 0..2) {
            // Each part parses as an integer, as checked above. For example, local 2.0.6 against
            // web 2.1.0 sets true at the minor part.
            if(appVersion[i].toInt() < webVersion[i].toInt()) {
                // The log shows only the deciding part, so 2.0.6 against 2.1.0 logs local:0 web:1.
                Napier.v(tag = "onLatestVersion") {
                    "Newer version available - local:${appVersion[i].toInt()} web:${webVersion[i].toInt()}"
                }
                _newVersionAvailable.value = true
                return
            }
            // A newer local part ends the loop early. Equal versions run through all three parts.
            // Both cases clear newVersionAvailable, so an earlier newer result does not stay.
            if (appVersion[i].toInt() > webVersion[i].toInt()) break
        }
        _newVersionAvailable.value = false
    }

}
