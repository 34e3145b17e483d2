// Stand-in for the web server that holds the program's per-OS version files (winver.txt,
// mac_version.txt, linux_version.txt), used by tests and manual runs only; not part of the program.
// It serves the version it is given over https with a self-signed certificate for "localhost",
// and writes a trust store holding that certificate, which the program's JVM is told to trust
// through its own trust store settings (javax.net.ssl.trustStore); the program is pointed at it
// with the deckmate.versionCheckUrl system property. See the README.
//
// Run: mvn -q -B test-compile exec:java -Dexec.classpathScope=test \
//          -Dmain.class=versionstandin.VersionFileServerKt -Dexec.args="--version 2.1.0 --port 9480"
package versionstandin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.saveToFile
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Serves [version] (changeable while running) as the body of any path ending in ".txt" under
 * /dmcversions/; every other path answers 404.
 */
class VersionFileServer(@Volatile var version: String, private val port: Int = 0) {
    private var server: HttpsServer? = null

    /** Starts serving on 127.0.0.1; writes the trust store to [trustStore]; returns the port bound. */
    fun start(trustStore: File): Int {
        val keyStore = buildKeyStore {
            certificate("version-standin") {
                password = PASSWORD
                domains = listOf("localhost")
            }
        }
        val trusted = KeyStore.getInstance("JKS").apply {
            load(null, null)
            setCertificateEntry("version-standin", keyStore.getCertificate("version-standin"))
        }
        trustStore.absoluteFile.parentFile.mkdirs()
        trusted.saveToFile(trustStore, PASSWORD)

        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, PASSWORD.toCharArray()) }.keyManagers
        val sslContext = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        https.httpsConfigurator = HttpsConfigurator(sslContext)
        https.createContext("/dmcversions/") { exchange ->
            val found = exchange.requestURI.path.endsWith(".txt")
            val body = (if (found) "$version\n" else "not found\n").toByteArray()
            exchange.sendResponseHeaders(if (found) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        https.start()
        server = https
        return https.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    companion object {
        /** Password of the key store and of the trust store written by [start]. */
        const val PASSWORD = "changeit"
    }
}

fun main(args: Array<String>) {
    fun flag(name: String, default: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args[it + 1] } ?: default
    val trustStore = File(flag("--truststore", "target/version-standin.jks"))
    val server = VersionFileServer(flag("--version", "2.1.0"), flag("--port", "9480").toInt())
    val port = server.start(trustStore)
    println("Version file server: https://localhost:$port/dmcversions/linux_version.txt serves ${server.version}")
    println("Trust store: ${trustStore.absolutePath} (password ${VersionFileServer.PASSWORD})")
    println("Type a version to serve it instead, or quit.")
    generateSequence(::readLine).forEach { line ->
        if (line.trim() == "quit") { server.stop(); return }
        if (line.isNotBlank()) server.version = line.trim().also { println("Now serving $it") }
    }
}
