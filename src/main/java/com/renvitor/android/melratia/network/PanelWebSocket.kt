package com.renvitor.android.melratia.network

import com.renvitor.android.melratia.data.entities.SavedServerEntity
import com.renvitor.android.melratia.data.entities.UserPreferencesEntity
import com.renvitor.android.melratia.data.model.dmc.UserPreferences
import com.renvitor.android.melratia.data.model.dmc.WebsocketError
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.model.sammiauth.VersionAuthRequired
import com.renvitor.android.melratia.data.model.sammiauth.VersionNoAuthRequired
import com.renvitor.android.melratia.data.model.sammimisc.ErrorCode
import com.renvitor.android.melratia.data.model.sammimisc.HeartbeatResponse
import com.renvitor.android.melratia.data.model.sammirequest.ConnectAuthRequest
import com.renvitor.android.melratia.data.model.sammirequest.ConnectNoAuthRequest
import com.renvitor.android.melratia.data.model.sammirequest.GetDeckListRequest
import com.renvitor.android.melratia.repository.SavedServerRepository
import com.renvitor.android.melratia.repository.UserPreferenceRepository
import com.renvitor.android.melratia.utilities.generateAuthenticationToken
import io.github.aakira.napier.Napier
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.http.HttpMethod
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Handles connection details and persistent state for the websocket connection with SAMMI Core desktop software
 */
class PanelWebSocket(
    private val userPreferenceRepository: UserPreferenceRepository,
    internal val savedServerRepository: SavedServerRepository,
    private val networkConnectivityMonitor: NetworkConnectivityMonitor
) {

    /**
     * Minimum SAMMI version required for DMC operations
     */
    private val minSAMMIVersion = "2023.2.0"

    /**
     * Interval length in milliseconds to allow for a websocket receipt before attempting to reconnect
     */
    private val receiveTimeoutLimit = 90000L

    /**
     * Local scope for global background data collection.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * This is used by clearWebsocketStatusMessage so the Failed check and reset run on Main.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)


    /**
     * This holds defaults until the collector below delivers the first stored preferences.
     */
    internal var userPreferences =
        UserPreferences()

    init {
        scope.launch {
            userPreferenceRepository.getUserPreferences().collect { preferences ->
                userPreferences = preferences
            }
        }
    }

    /**
     * IP address or FQDN of the running SAMMI Core instance
     * stored so it can be automatically stored as last successful
     * server when connected and the rememberServer setting is enabled.
     */
    internal var cachedServerUrl: String? = null

    /**
     *  Port to be used for the web socket connection with the running SAMMI Core instance
     *  stored so it can be automatically stored as last successful
     *  server when connected and the rememberServer setting is enabled.
     */
    internal var cachedServerPort: String? = "9470"

    /**
     * Password to be used for the web socket connection with the running SAMMI Core instance
     * stored so it can be automatically stored as last successful
     * server when connected and the rememberServer setting is enabled.
     */
    internal var cachedServerPassword: String? = null

    /**
     * Currently open websocket session. This should be set to null when disconnected
     * and set on connect request.
     */
    internal var socketSession: DefaultClientWebSocketSession? = null

    /**
     * HTTPClient used for websocket connections.
     */
    private val panelClient = createPanelHttpClient()

    /**
     * This instance encodes outgoing requests with default fields included and parses heartbeats.
     * Unknown or mismatched input values are tolerated here.
     */
    private val jsonBuilder = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        prettyPrint = false
        coerceInputValues = true
    }

    /**
     * Mutable flow to send the current status of the SAMMI Socket connection.
     */
    internal val _websocketState = MutableStateFlow<WebsocketStatus>(WebsocketStatus.Disconnected)

    /**
     * Flow of mutable status of the SAMMI Socket connection.
     */
    val websocketState: StateFlow<WebsocketStatus> = _websocketState.asStateFlow()

    /**
     * Mutable flow to send all messages received from SAMMI Core
     */
    private val _sammiMessageFlow = MutableSharedFlow<String>()

    /**
     * Flow of all messages received from SAMMI Core
     */
    val sammiMessageFlow: SharedFlow<String> = _sammiMessageFlow.asSharedFlow()

    /**
     * Local counter to keep track of the number of times a server attempts a reconnect
     */
    internal var connectRetriesRemaining = 0

    /**
     * Function to open up a websocket connection with SAMMI Core
     *
     * @param url IP address or FQDN for the SAMMI instance
     * @param port port for the SAMMI instance
     * @param password authentication passcode for the SAMMI instance
     */
    fun connectToPanelSocket(url: String, port: String, password: String?) {
        // This fresh scope is not tied to scope or mainScope, so cancelling those does not stop
        // it. Unconfined runs the start of the block on the caller's thread until the first
        // suspension.
        CoroutineScope(Dispatchers.Unconfined).launch {
            // The loop repeats only while a lost connection is retried: the state is Reconnecting
            // and connectRetriesRemaining > 0. A new attempt sets that counter to 0, and only a
            // successful handshake with connectRecovery on sets it to 3, so a first attempt that
            // fails is never retried.
            do {
                // Operator precedence makes this Disconnected || Failed || (Reconnecting &&
                // retries > 0). A Disconnected or Failed state always starts an attempt, while
                // Connecting, Connected or a Reconnecting state with no retries left falls to the
                // else branch and returns.
                if (_websocketState.value is WebsocketStatus.Disconnected || _websocketState.value is WebsocketStatus.Failed || _websocketState.value is WebsocketStatus.Reconnecting && connectRetriesRemaining > 0) {
                    if (_websocketState.value !is WebsocketStatus.Reconnecting) connectRetriesRemaining = 0
                    // Cached only for an accepted attempt, so a call rejected because a connection
                    // already exists leaves the values used later by autoSave and rememberServer.
                    cachedServerUrl = url
                    cachedServerPort = port
                    cachedServerPassword = password
                    if (!networkConnectivityMonitor.isNetworkAvailable()) {
                        Napier.w { "Network unavailable; aborting websocket connect attempt" }
                        _websocketState.value = WebsocketStatus.Failed(
                            WebsocketError.NO_NETWORK
                        )
                        return@launch
                    }
                    // Disconnected and Failed move to Connecting, so a handshake that fails can
                    // still close its session through disconnectPanel. For Reconnecting, one retry
                    // is spent before connecting: Reconnecting(3) is shown, the counter drops to 2,
                    // then the attempt runs.
                    if (_websocketState.value is WebsocketStatus.Disconnected || _websocketState.value is WebsocketStatus.Failed) {
                        _websocketState.value = WebsocketStatus.Connecting
                        Napier.v { "Websocket State: ${_websocketState.value}" }
                    } else if (_websocketState.value is WebsocketStatus.Reconnecting) {
                        Napier.v { "Reconnecting, retries remaining: ${connectRetriesRemaining - 1}" }
                        connectRetriesRemaining -= 1
                    }
                    try {
                        panelClient.webSocket(
                            method = HttpMethod.Get,
                            host = url,
                            port = port.toInt(),
                            path = "/"
                        ) {
                            // The session is kept so sendString and disconnectPanel can reach it
                            // from outside this block.
                            socketSession = this
                            // autoSave stores the server at op 3, once the SAMMI handshake
                            // has succeeded.
                            while (isActive) {
                                // Each receive has its own 90 s limit, so any frame, including a
                                // heartbeat, restarts the wait. A null result means nothing
                                // arrived in time, and the session is then treated as lost.
                                // A session closed by SAMMI closes incoming, which gives null too.
                                val frame = withTimeoutOrNull(receiveTimeoutLimit) { incoming.receiveCatching().getOrNull() }
                                // Binary, ping and pong frames fall to the empty else branch and
                                // are ignored.
                                when (frame) {
                                    is Frame.Text -> {
                                        handleWebsocketMessages(frame.readText())
                                    }
                                    is Frame.Close -> {
                                        Napier.v { "Websocket close frame received: ${frame.readReason()}" }
                                        break
                                    }
                                    null -> {
                                        Napier.v { "No websocket frame received for $receiveTimeoutLimit ms; reconnecting" }
                                        break
                                    }
                                    else -> {

                                    }
                                }
                            }
                            // Only a Connected state leads to a reconnect or a SAMMI_DISCONNECT
                            // failure. disconnectPanel sets Disconnected and zeroes the retries
                            // first, so a manual close leaves the state alone and ends the loop.
                            if (_websocketState.value is WebsocketStatus.Connected) {
                                when {
                                    // Reconnecting(n) carries the count before the next decrement.
                                    // The 5 s delay runs before the do-while re-checks the
                                    // counter.
                                    userPreferences.connectRecovery && connectRetriesRemaining > 0 -> {
                                        _websocketState.value =
                                            WebsocketStatus.Reconnecting(connectRetriesRemaining)
                                        Napier.e { "Connection Lost With Retries - new socket state: ${_websocketState.value}" }
                                        delay(5000)
                                    }
                                    else -> {
                                        _websocketState.value = WebsocketStatus.Failed(
                                            WebsocketError.SAMMI_DISCONNECT
                                        )
                                        Napier.e { "Connection Lost - new socket state: ${_websocketState.value}" }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        Napier.v { "Error in connect attempt: $e" } //socket error message
                        // A refused connection is detected only by this message text, and it ends
                        // the attempt with no retry. Any other exception, including a non-numeric
                        // port from toInt, goes to the retry path below.
                        if (e.message?.contains("Connection refused") == true) {
                            Napier.e { "Socket ConnectException detected: $e" }
                            _websocketState.value = WebsocketStatus.Failed(
                                WebsocketError.REFUSED
                            )
                            Napier.v { "Setting refused websocket state: ${_websocketState.value}" }
                            return@launch
                        } else if (_websocketState.value !is WebsocketStatus.Disconnected) {
                            // With no retries left the state becomes Failed(TIMEOUT) and the loop
                            // ends. Otherwise it shows Reconnecting and waits 5 s before the next
                            // pass.
                            when (connectRetriesRemaining) {
                                0 -> {
                                    _websocketState.value = WebsocketStatus.Failed(
                                        WebsocketError.TIMEOUT
                                    )
                                    Napier.e { "Unable to connect - websocket: ${_websocketState.value}" }
                                }
                                else -> {
                                    _websocketState.value =
                                        WebsocketStatus.Reconnecting(connectRetriesRemaining)
                                    Napier.v { "Reconnect Failed, Retries Available - websocket: ${_websocketState.value}" }
                                    delay(5000)
                                }
                            }
                        }
                    }
                } else {
                    Napier.e { "Connect request with existing connection" }
                    return@launch
                }
            } while (connectRetriesRemaining > 0 && _websocketState.value is WebsocketStatus.Reconnecting)
        }
    }

    /**
     * Handle SAMMI Core message to perform the proper action depending on the message contents
     *
     * @param textMessage websocket message received from SAMMI Core
     */
    internal suspend fun handleWebsocketMessages(textMessage: String) {
        // Heartbeats are checked first so they are answered and never reach sammiMessageFlow.
        if (isHeartbeatMessage(textMessage)) {
            Napier.v { "Sending ping response" }
            val payload = jsonBuilder.encodeToString(HeartbeatResponse())
            sendString(payload)
        } else if (textMessage.contains("\"errorCode\":")) {
            Napier.e { "Error Code JSON received: $textMessage" }
            processErrorMessage(textMessage)
        } else if (textMessage.contains("sammiVersion")) {
            Napier.v { "Core version message received: $textMessage" }
            // This is a literal substring match, including the single space after the colon. Any
            // other formatting takes the no-auth branch.
            if (textMessage.contains("\"authRequired\": true")) {
                val serverPassword = cachedServerPassword
                if (serverPassword.isNullOrEmpty()) {
                    Napier.e { "Password required and not set" }
                    // Closed first: disconnectPanel skips a session already marked Failed.
                    disconnectPanel()
                    withContext(Dispatchers.Main) {
                        _websocketState.emit(
                            WebsocketStatus.Failed(
                                WebsocketError.PASS_REQUIRED
                            )
                        )
                    }
                } else {
                    Napier.v { "Calling createConnectAuthRequest" }
                    // A null request (bad message or old version) sends nothing.
                    createConnectAuthRequest(textMessage, serverPassword)?.let { sendString(jsonBuilder.encodeToString(it)) }
                }
            } else {
                Napier.v { "Calling createConnectNoAuthRequest" }
                createConnectNoAuthRequest(textMessage)?.let { sendString(jsonBuilder.encodeToString(it)) }
            }
        } else if (textMessage == "{ \"id\": \"0\", \"op\": 3.0 }") {
            Napier.d { "Connected to Core" }
            // This is the only place that sets Connected, which the receive loop needs before it
            // will reconnect after a lost session.
            _websocketState.value = WebsocketStatus.Connected
            Napier.d { "Sending GetDeckListRequest" }
            // Get the list of decks from SAMMI Core
            val payload = jsonBuilder.encodeToString(
                GetDeckListRequest()
            )
            sendString(payload)
            if (userPreferences.connectRecovery) {
                // Set number of reconnect attempts remaining locally.
                Napier.d { "Resetting reconnect limit" }
                // The budget is reset to 3 on every successful handshake. With connectRecovery
                // off, the counter keeps its previous value.
                connectRetriesRemaining = 3
            }
            if (userPreferences.rememberServer) {
                Napier.d { "Setting remembered server" }
                // Update stored preference for the last successfully connected server
                userPreferenceRepository.setUserPreferences(
                    UserPreferencesEntity(
                        keepDeviceOn = userPreferences.keepDeviceOn,
                        connectRecovery = userPreferences.connectRecovery,
                        rememberServer = userPreferences.rememberServer,
                        autoConnect = userPreferences.autoConnect,
                        autoSave = userPreferences.autoSave,
                        storedUrl = cachedServerUrl,
                        storedPort = cachedServerPort,
                        storedPassword = cachedServerPassword ?: "",
                        buttonCornerSize = userPreferences.buttonCornerSize,
                        clientName = userPreferences.clientName,
                        showDeactivatedDecks = userPreferences.showDeactivatedDecks,
                        useButtonGradients = userPreferences.useButtonGradients,
                        useTextShadows = userPreferences.useTextShadows,
                        desktopUpdateCheck = userPreferences.desktopUpdateCheck,
                        rememberLastDeck = userPreferences.rememberLastDeck,
                        lastDeckId = userPreferences.lastDeckId,
                    )
                )
            } else {
                Napier.v { "Setting disabled, not remembering current connection" }
            }
            if (userPreferences.autoSave) {
                Napier.d { "Adding saved server entry" }
                savedServerRepository.upsert(
                    SavedServerEntity(
                        serverUrl = cachedServerUrl!!,
                        serverPort = cachedServerPort!!,
                        serverPassword = cachedServerPassword
                    )
                )
            }
        } else {
            // All other websocket messages received from SAMMI Core
            withContext(Dispatchers.Main) {
                // The flow has no replay or buffer. emit suspends until every current subscriber
                // takes the message, and with no subscribers the message is dropped.
                _sammiMessageFlow.emit(textMessage)
            }
        }
    }

    /**
     * Function to send a websocket message to SAMMI Core
     *
     * @param jsonString JSON string to be sent to SAMMI Core via websocket
     */
    suspend fun sendString(jsonString: String) {
        // When there is no active session the message is dropped with only a log. Send failures
        // are logged and never rethrown.
        if (socketSession?.isActive == true) {
            try {
                Napier.v { "Sending JSON: $jsonString" }
                socketSession?.send(jsonString)
            } catch (t: Throwable) {
                Napier.e("sendString", t)
            }
        } else {
            Napier.d { "sendWebsocketString called without connection" }
        }
    }

    /**
     *  Reset the failed(message) state for the websocket connection.
     *  If the connection is in any other status this does not do anything.
     */
    fun clearWebsocketStatusMessage() {
        Napier.v { "clearWebsocketStatusMessage - Current websocket state: ${_websocketState.value}" }
        // The state is checked when the coroutine runs on Main, not at call time, so only a Failed
        // state present then is cleared.
        mainScope.launch {
            if (_websocketState.value is WebsocketStatus.Failed) {
                Napier.v { "clearWebsocketStatusMessage - Setting to disconnected" }
                _websocketState.value = WebsocketStatus.Disconnected
            }
        }
    }


    /**
     *  Close the SAMMI websocket connection for the running server
     */
    fun disconnectPanel() {
        Napier.d { "DMC intentional disconnect called" }
        // The close runs only from Connecting, Connected or Reconnecting, and a second call is
        // skipped.
        if (!(_websocketState.value is WebsocketStatus.Disconnected || _websocketState.value is WebsocketStatus.Failed)) {
            Napier.v { "Closing connection" }
            // Make sure we don't try to reconnect after a manual disconnect
            connectRetriesRemaining = 0
            // set to disconnected immediately to prevent issues with any currently running processes
            _websocketState.value = WebsocketStatus.Disconnected
            // The close is launched asynchronously, so this method returns before the session is
            // closed and cleared. The state is already Disconnected by then.
            CoroutineScope(Dispatchers.Main).launch {
                // cleanly disconnect - use Main thread
                socketSession?.close()
                socketSession = null
            }
        } else {
            Napier.v { "Skipping manual disconnect, websocket state is ${_websocketState.value}" }
        }
    }

    /**
     *  Function to process server error codes, as well as setting the app status accordingly
     *
     *  @param jsonString JSON string from SAMMI to be parsed for error codes
     */
    private suspend fun processErrorMessage(jsonString: String) {
        Napier.v { "Processing error code JSON" }
        try {
            // This uses the default Json, which rejects unknown keys. An error message with extra
            // fields throws and is only logged at the catch below.
            val errorCodeMessage =
                Json.decodeFromString<ErrorCode>(jsonString)
            // The code is compared as a Double, so 4001 and 4001.0 both match.
            when (errorCodeMessage.errorCode) {
                4001.0 -> {
                    Napier.e { "CORE ERROR 4001 - Unknown Command" }
                    withContext(Dispatchers.Main) {
                        _websocketState.value =
                            WebsocketStatus.Failed(
                                WebsocketError.UNKNOWN_SAMMI
                            )
                    }
                }
                4004.0 -> {
                    Napier.e { "CORE ERROR 4004 - Incorrect Auth String" }
                    // Closed first: disconnectPanel skips a session already marked Failed.
                    disconnectPanel()
                    withContext(Dispatchers.Main) {
                        _websocketState.value =
                            WebsocketStatus.Failed(
                                WebsocketError.BAD_PASS
                            )
                    }
                }
                // Codes 106, 104 and any other code are only logged, and the connection state is
                // unchanged.
                106.0 -> {
                    Napier.d { "CORE ERROR 106 - File not found: $errorCodeMessage" }
                }
                104.0 -> {
                    Napier.d { "CORE ERROR 104 - Invalid Request: $errorCodeMessage" }
                }
                else -> {
                    Napier.v { "CORE ERROR: $errorCodeMessage" }
                }
            }
        } catch (t: Throwable) {
            Napier.e("processErrorMessage", t)
        }
    }

    /**
     *  Function to create the response for the SAMMI Core connect request, taking authentication into account.
     *
     *  @param jsonString JSON string response from SAMMI Core with information for the authentication string(hash)
     *  @param serverPassword password to be hashed and sent to SAMMI
     */
    private suspend fun createConnectAuthRequest(
        jsonString: String,
        serverPassword: String
    ): ConnectAuthRequest? {
        Napier.d { "Processing auth required response" }
        try {
            // This is a strict default-Json parse. A failure returns null without setting a
            // failure state or disconnecting.
            val versionAuthRequiredMessage =
                Json.decodeFromString<VersionAuthRequired>(jsonString)
            //Check compatibility or we should not proceed and disconnect
            if (checkVersionCompatibility(versionAuthRequiredMessage.data.sammiVersion)) {
                //Generate and sign the auth string.
                val authenticationString = generateAuthenticationToken(
                    serverPassword = serverPassword,
                    salt = versionAuthRequiredMessage.data.salt,
                    challenge = versionAuthRequiredMessage.data.challenge
                )
                //Respond to the SAMMI connect request with the token
                return ConnectAuthRequest(
                    ConnectAuthRequest.Data(
                        clientName = userPreferences.clientName,
                        authentication = authenticationString
                    )
                )
            } else {
                Napier.e { "Incompatible version detected: ${versionAuthRequiredMessage.data.sammiVersion}" }
            }
        } catch (t: Throwable) {
            Napier.e("sendAuthResponse", t)
            return null
        }
        // This is reached only when the version check fails. The session is closed before the
        // state is set to OLD_SAMMI_VERSION, since disconnectPanel skips a Failed session.
        try {
            disconnectPanel()
        } catch (t: Throwable) {
            Napier.e("sendAuthResponse", t)
            return null
        }
        withContext(Dispatchers.Main) {
            _websocketState.value =
                WebsocketStatus.Failed(
                    WebsocketError.OLD_SAMMI_VERSION
                )
        }
        return null
    }

    /**
     *  Function to create the response for the SAMMI Core connect request when no authentication is required.
     *
     *  @param jsonString JSON string response from SAMMI Core with information for the version check
     */
    private suspend fun createConnectNoAuthRequest(jsonString: String): ConnectNoAuthRequest? {
        Napier.d { "Processing no auth required response" }
        try {
            // This is a strict default-Json parse. A failure returns null without setting a
            // failure state or disconnecting.
            val versionNoAuthRequired =
                Json.decodeFromString<VersionNoAuthRequired>(jsonString)
            //Check compatibility or we should not proceed and disconnect
            if (checkVersionCompatibility(versionNoAuthRequired.data.sammiVersion)) {
                //Respond to the SAMMI connect request
                return ConnectNoAuthRequest(
                    ConnectNoAuthRequest.Data(
                        clientName = userPreferences.clientName,
                    )
                )
            } else {
                Napier.e { "Incompatible version detected: ${versionNoAuthRequired.data.sammiVersion}" }
            }
        } catch (t: Throwable) {
            Napier.e("sendNoAuthResponse", t)
            return null
        }
        // This is reached only when the version check fails. The session is closed before the
        // state is set to OLD_SAMMI_VERSION, since disconnectPanel skips a Failed session.
        try {
            disconnectPanel()
        } catch (t: Throwable) {
            Napier.e("sendNoAuthResponse", t)
            return null
        }
        withContext(Dispatchers.Main) {
            _websocketState.value =
                WebsocketStatus.Failed(
                    WebsocketError.OLD_SAMMI_VERSION
                )
        }
        return null
    }


    /**
     * Function to check whether a version of SAMMI is compatible with DMC
     *
     * @param coreVersion version string received from SAMMI Core in response to initial connect request
     */
    private fun checkVersionCompatibility(coreVersion: String): Boolean {
        //compare major, minor and patch numbers against the minimum version
        val minVersionList = minSAMMIVersion.split(".")
        // Each part must parse as an integer, or toInt throws into the caller's catch. A greater
        // major number returns before the minor and patch parts are read. With the 2023.2.0
        // minimum, 2024.0.0 and 2023.3.1 pass and 2023.1.9 fails.
        val coreVersionList = coreVersion.split(".")
        Napier.d { "Version Check Values - min:${minVersionList} core:${coreVersionList}" }
        if (coreVersionList[0].toInt() > minVersionList[0].toInt()) {
            return true
        } else if (coreVersionList[0].toInt() == minVersionList[0].toInt() && coreVersionList[1].toInt() >= minVersionList[1].toInt()) {
            return true
        } else if (coreVersionList[0].toInt() == minVersionList[0].toInt() && coreVersionList[1].toInt() == minVersionList[1].toInt() && coreVersionList[2].toInt() >= minVersionList[2].toInt()) {
            return true
        }
        return false
    }

    /**
     * op is read as a number, so 1, 1.0 and the string "1" all match. Input that is not JSON, or
     * not an object, gives false instead of throwing.
     */
    private fun isHeartbeatMessage(textMessage: String): Boolean {
        return try {
            val opValue = jsonBuilder.parseToJsonElement(textMessage)
                .jsonObject["op"]?.jsonPrimitive?.doubleOrNull
            opValue == 1.0
        } catch (t: Throwable) {
            false
        }
    }
}
