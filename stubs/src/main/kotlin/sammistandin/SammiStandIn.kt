// The SAMMI stand-in: a small replacement for SAMMI (the desktop program this app is a remote panel
// for), used by tests and manual runs only. It is not part of the program and is built only with the
// test sources. It was written from the app's own client code (network/PanelWebSocket.kt,
// repository/DeckCacheRepository.kt and its helpers, data/model/**).
//
// It serves ws://127.0.0.1:PORT/ (default port 9470), speaks the handshake (with or without a
// password), sends a heartbeat, answers the client's requests from decks, buttons and images kept
// in memory (loaded from stubs/sammi-data.json and stubs/images/), runs button presses with their
// durations, and takes one-line commands (stdin, or command() in-process) that make it do what
// SAMMI does when its user edits decks or a button's script runs. Type "help" for the commands.
//
// Run (the pom's exec config takes its main class from the main.class property):
//   mvn -q -B test-compile exec:java -Dkotlin.compiler.daemon=false -Dexec.classpathScope=test \
//       -Dmain.class=sammistandin.SammiStandInKt -Dexec.args="--port 9470 --password secret"
package sammistandin

import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.exitProcess

/**
 * The stand-in server. [port] 0 takes a free port; [start] returns the port bound.
 * [password] null or empty = no authentication. Everything it would print goes to [out].
 */
class SammiStandIn(
    private val port: Int = 0,
    password: String? = null,
    private val sammiVersion: String = "2024.3.0",
    dataFile: File = File("stubs/sammi-data.json"),
    private val heartbeatMillis: Long = 5_000,
    private val handshakeTimeoutMillis: Long = 10_000,
    private val out: (String) -> Unit = { println(it) },
) {
    /** A request the client sent (op 4), in arrival order. */
    data class ReceivedRequest(val client: Int, val requestName: String, val id: String, val requestData: JsonObject)

    /** An InputRequestReply; [matched] = it answered a prompt that was still open. */
    data class InputReply(val requestId: Long, val type: String, val input: String, val matched: Boolean)

    private val password = password?.takeIf { it.isNotEmpty() }

    // Decks in their order, modifications by button id, open prompts (requestId -> commandName).
    // All guarded by lock; events are queued while it is held so they go out in the order made.
    private val lock = Any()
    internal val decks: MutableList<DeckData> = loadDecks(dataFile).toMutableList()
    internal val modifications = linkedMapOf<String, Modification>()
    private val openPrompts = mutableMapOf<Long, String>()
    private var lastPromptId = 0L
    internal val images: Map<String, ByteArray> = loadImages(File(dataFile.absoluteFile.parentFile, "images"))

    private val receivedRequests = CopyOnWriteArrayList<ReceivedRequest>()
    private val receivedReplies = CopyOnWriteArrayList<InputReply>()

    /** Every request received so far (a copy). */
    val requests: List<ReceivedRequest> get() = receivedRequests.toList()

    /** Every InputRequestReply received so far (a copy). */
    val replies: List<InputReply> get() = receivedReplies.toList()

    private class Client(val number: Int) {
        val queue = Channel<Frame>(Channel.UNLIMITED)
        @Volatile var connected = false
        var name = ""
        val salt = randomText()
        val challenge = randomText()
    }

    private val clients = CopyOnWriteArrayList<Client>()
    private val clientNumbers = AtomicInteger()
    private val running = ConcurrentHashMap<String, Mutex>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var server: EmbeddedServer<*, *>? = null

    /** Starts serving; returns the port bound (the real one when 0 was given). */
    fun start(): Int {
        check(server == null) { "already started" }
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(WebSockets)
            routing { webSocket("/") { serve(this) } }
        }
        s.start(wait = false)
        server = s
        return runBlocking { s.engine.resolvedConnectors().first().port }
    }

    /** Stops serving and ends running presses and prompt timers. */
    fun stop() {
        scope.cancel()
        server?.stop(200, 1_000)
        server = null
    }

    /** Runs one command line, as typed on stdin; returns (and prints) what it reports. Throws IllegalArgumentException on a bad command. */
    fun command(line: String): String = runCommand(this, line).also { if (it.isNotEmpty()) out(it) }

    // ---- connection ----

    private suspend fun serve(session: DefaultWebSocketServerSession) {
        val client = Client(clientNumbers.incrementAndGet())
        clients += client
        out("client #${client.number}: socket opened")
        val writer = session.launch {
            for (frame in client.queue) {
                if (frame is Frame.Close) {
                    session.close(frame.readReason() ?: CloseReason(CloseReason.Codes.NORMAL, ""))
                    break
                }
                session.send(frame)
            }
        }
        val heartbeat = session.launch {
            while (isActive) {
                delay(heartbeatMillis)
                if (client.connected) client.queue.trySend(Frame.Text(render(buildJsonObject { put("op", 1) })))
            }
        }
        // A client that sends no connect request (it needs a password it lacks or refuses the
        // version, and should close the socket itself) is closed after a while.
        val handshakeTimer = session.launch {
            delay(handshakeTimeoutMillis)
            if (!client.connected) closeClient(client, "no connect request")
        }
        client.queue.trySend(Frame.Text(hello(client)))
        try {
            for (frame in session.incoming) {
                if (frame is Frame.Text) handle(client, frame.readText())
            }
        } finally {
            clients -= client
            client.connected = false
            heartbeat.cancel()
            handshakeTimer.cancel()
            writer.cancel()
            client.queue.close()
            out("client #${client.number}: disconnected")
        }
    }

    private fun closeClient(client: Client, why: String) {
        out("client #${client.number}: closing ($why)")
        client.queue.trySend(Frame.Close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, why)))
    }

    private fun hello(client: Client): String = render(buildJsonObject {
        putJsonObject("data") {
            put("authRequired", password != null)
            if (password != null) put("challenge", client.challenge)
            put("rpcVersion", 1)
            if (password != null) put("salt", client.salt)
            put("sammiVersion", sammiVersion)
        }
        put("op", 0)
    })

    private fun handle(client: Client, text: String) {
        val message = try {
            Json.parseToJsonElement(text) as? JsonObject
        } catch (e: Exception) {
            null
        }
        val op = (message?.get("op") as? JsonPrimitive)?.doubleOrNull
        when {
            // Text that is not a JSON object before the connect request ends the handshake.
            message == null && !client.connected -> closeClient(client, "handshake abandoned: $text")
            message == null -> out("client #${client.number}: ignored non-object text: $text")
            op == 2.0 -> connect(client, message)
            !client.connected -> out("client #${client.number}: ignored before connect: $text")
            op == 4.0 -> request(client, message)
            // Anything else (e.g. the answer to a heartbeat) is ignored.
        }
    }

    private fun connect(client: Client, message: JsonObject) {
        val data = message["data"] as? JsonObject
        client.name = data.string("clientName") ?: ""
        if (password != null) {
            val token = data.string("authentication")
            if (token == null || !MessageDigest.isEqual(token.toByteArray(), authToken(password, client.salt, client.challenge).toByteArray())) {
                out("client #${client.number} '${client.name}': ${if (token == null) "no" else "wrong"} token")
                client.queue.trySend(Frame.Text(errorText(4004)))
                closeClient(client, "authentication failed")
                return
            }
        }
        client.connected = true
        client.queue.trySend(Frame.Text(CONNECTED))
        out("client #${client.number} '${client.name}': connected")
    }

    // ---- requests ----

    private fun request(client: Client, message: JsonObject) {
        val data = message["data"] as? JsonObject
        val name = data.string("requestName") ?: return out("client #${client.number}: op 4 without requestName ignored")
        val id = message.string("id") ?: "0"
        val requestData = data?.get("requestData") as? JsonObject ?: JsonObject(emptyMap())
        receivedRequests += ReceivedRequest(client.number, name, id, requestData)
        // The answer is queued under the lock, so the events of a press (which take the lock
        // first) follow it.
        synchronized(lock) {
            val answer = when (name) {
                "GetDeckList" -> response(name, id, buildJsonObject {
                    put("deckList", JsonArray(decks.map { deck ->
                        buildJsonObject {
                            put("crc", crcOf(deck)); put("deckId", deck.deckId)
                            put("deckName", deck.deckName); put("status", deck.status)
                        }
                    }))
                })
                "GetDeck" -> {
                    val position = decks.indexOfFirst { it.deckId == requestData.string("deckId") }
                    if (position < 0) errorText(104)
                    else response(name, id, JsonObject(mapOf("deckData" to deckJson(decks[position], position))))
                }
                "GetModifications" -> response(name, id, buildJsonObject {
                    putJsonObject("modifications") {
                        for ((buttonId, mod) in modifications) {
                            val button = findButton(buttonId) ?: continue
                            put(buttonId, mod.toResponseJson(button))
                        }
                    }
                })
                "GetImage" -> {
                    val fileName = requestData.string("fileName")?.substringAfterLast('/')?.substringAfterLast('\\')
                    val bytes = fileName?.let { images[it] }
                    if (fileName == null || bytes == null) errorText(106)
                    else response(name, id, buildJsonObject {
                        put("fileName", fileName)
                        put("imageData", Base64.getEncoder().encodeToString(bytes))
                    })
                }
                "TriggerButton", "ReleaseButton" -> {
                    val buttonId = requestData.string("buttonId")
                    out("client #${client.number}: $name ${buttonId ?: "(no buttonId)"}")
                    val button = buttonId?.let { findButton(it) }
                    if (button == null) errorText(104)
                    else {
                        if (name == "TriggerButton") runPress(button) else runRelease(button)
                        response(name, id, JsonObject(emptyMap()))
                    }
                }
                "InputRequestReply" -> inputReply(client, name, id, requestData)
                else -> errorText(4001)
            }
            client.queue.trySend(Frame.Text(answer))
        }
    }

    private fun inputReply(client: Client, name: String, id: String, requestData: JsonObject): String {
        val requestId = (requestData["requestId"] as? JsonPrimitive)?.let { it.doubleOrNull ?: it.content.toDoubleOrNull() }?.toLong()
        val type = requestData.string("type") ?: "?"
        val input = requestData["input"]?.let { if (it is JsonPrimitive) it.content else render(it) } ?: ""
        val asked = requestId?.let { openPrompts.remove(it) }
        receivedReplies += InputReply(requestId ?: -1, type, input, asked != null)
        val note = when {
            asked == null -> " (no open prompt with that id)"
            asked != type -> " (the prompt was $asked)"
            else -> ""
        }
        out("client #${client.number}: InputRequestReply #${requestId ?: "?"} $type: \"$input\"$note")
        return if (requestId == null) errorText(104) else response(name, id, JsonObject(emptyMap()))
    }

    private fun response(name: String, id: String, responseData: JsonObject): String = render(buildJsonObject {
        putJsonObject("data") {
            put("requestName", name)
            put("requestSuccess", true)
            put("responseData", responseData)
        }
        put("id", id)
        put("op", 5)
    })

    /** The client decodes errors strictly: exactly errorCode and op. */
    private fun errorText(code: Int): String = render(buildJsonObject { put("errorCode", code); put("op", 5) })

    // ---- events and the work behind commands (called with or without the lock held) ----

    internal fun event(type: String, eventData: JsonObject) {
        val text = render(buildJsonObject {
            putJsonObject("data") {
                put("eventType", type)
                put("eventData", eventData)
            }
            put("op", 6)
        })
        val targets = clients.filter { it.connected }
        targets.forEach { it.queue.trySend(Frame.Text(text)) }
        out("  -> $type to ${targets.size} client(s)")
    }

    internal fun <T> locked(block: () -> T): T = synchronized(lock, block)

    internal fun findButton(buttonId: String): ButtonData? =
        decks.firstNotNullOfOrNull { deck -> deck.buttonList.find { it.buttonId == buttonId } }

    internal fun deckUpdated(position: Int) =
        event("DeckUpdated", JsonObject(mapOf("deckData" to deckJson(decks[position], position))))

    /** ButtonTriggered now, ButtonEnded after button_duration. A non-overlappable button runs once at a time: a queueable press waits its turn, any other is dropped. */
    internal fun runPress(button: ButtonData) {
        scope.launch {
            val busy = if (button.overlappable != 0) null else running.getOrPut(button.buttonId) { Mutex() }
            if (busy != null) {
                if (button.queueable != 0) busy.lock()
                else if (!busy.tryLock()) return@launch out("  ${button.buttonId} is still running; press dropped")
            }
            try {
                locked { event("ButtonTriggered", timed(button, button.buttonDuration)) }
                delay(button.buttonDuration)
                event("ButtonEnded", timed(button, button.buttonDuration))
            } finally {
                busy?.unlock()
            }
        }
    }

    /** ReleaseTriggered now, ReleaseEnded after release_duration. */
    internal fun runRelease(button: ButtonData) {
        scope.launch {
            locked { event("ReleaseTriggered", timed(button, button.releaseDuration)) }
            delay(button.releaseDuration)
            event("ReleaseEnded", timed(button, button.releaseDuration))
        }
    }

    private fun timed(button: ButtonData, duration: Long) = buildJsonObject {
        put("buttonId", button.buttonId)
        put("groupId", button.groupId)
        put("duration", duration)
        put("overlappable", button.overlappable)
    }

    /** Sends a WaitForInput event; returns its requestId. The prompt closes on reply or after [timeoutMillis] (0 = never). */
    internal fun prompt(
        commandName: String, message: String, choices: List<String>?, defaultInput: String?,
        timeoutMillis: Long, variableName: String, buttonId: String,
    ): Long = locked {
        val requestId = ++lastPromptId
        openPrompts[requestId] = commandName
        event("WaitForInput", buildJsonObject {
            put("buttonId", buttonId)
            put("commandName", commandName)
            put("instanceId", requestId)
            put("message", message)
            put("requestId", requestId)
            put("timeoutAfter", timeoutMillis)
            put("variableName", variableName)
            defaultInput?.let { put("defaultInput", it) }
            choices?.let { put("choices", choicesText(it)) }
        })
        if (timeoutMillis > 0) scope.launch {
            delay(timeoutMillis)
            if (locked { openPrompts.remove(requestId) } != null) out("prompt #$requestId ($commandName) timed out without a reply")
        }
        requestId
    }

    companion object {
        /** The exact text the client takes for "connected". */
        const val CONNECTED = "{ \"id\": \"0\", \"op\": 3.0 }"

        /** b64(sha256(b64(sha256(password + salt)) + challenge)) */
        fun authToken(password: String, salt: String, challenge: String): String {
            fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            val b64 = Base64.getEncoder()
            return b64.encodeToString(sha256(b64.encodeToString(sha256(password + salt)) + challenge))
        }

        private val random = SecureRandom()
        private fun randomText() = Base64.getEncoder().encodeToString(ByteArray(18).also { random.nextBytes(it) })
    }
}

private fun JsonObject?.string(key: String): String? = (this?.get(key) as? JsonPrimitive)?.contentOrNull

/**
 * Flags: --port N (default 9470), --password P, --version V (sammiVersion reported, default
 * 2024.3.0), --data FILE (default stubs/sammi-data.json), --heartbeat MS (default 5000).
 * Then reads commands from stdin ("help" lists them, "quit" ends).
 */
fun main(args: Array<String>) {
    val flags = mutableMapOf("--port" to "9470", "--version" to "2024.3.0", "--data" to "stubs/sammi-data.json",
        "--heartbeat" to "5000")
    var password: String? = null
    var i = 0
    while (i < args.size) {
        val flag = args[i]
        val value = args.getOrNull(i + 1)
        if (value == null || (flag != "--password" && flag !in flags)) {
            System.err.println("usage: [--port N] [--password P] [--version V] [--data FILE] [--heartbeat MS]")
            exitProcess(2)
        }
        if (flag == "--password") password = value else flags[flag] = value
        i += 2
    }
    val standIn = SammiStandIn(
        port = flags.getValue("--port").toInt(), password = password, sammiVersion = flags.getValue("--version"),
        dataFile = File(flags.getValue("--data")),
        heartbeatMillis = flags.getValue("--heartbeat").toLong(),
    )
    val bound = standIn.start()
    println("SAMMI stand-in on ws://127.0.0.1:$bound/ (sammiVersion ${flags["--version"]}, " +
        "${if (password.isNullOrEmpty()) "no password" else "password required"}). Type help for commands.")
    val input = System.`in`.bufferedReader()
    while (true) {
        val line = input.readLine() ?: break
        if (line.trim() == "quit" || line.trim() == "exit") {
            standIn.stop()
            exitProcess(0)
        }
        try {
            standIn.command(line)
        } catch (e: IllegalArgumentException) {
            println("error: ${e.message}")
        }
    }
    // stdin ended (e.g. started in the background): keep serving until the process is stopped.
    Thread.currentThread().join()
}
