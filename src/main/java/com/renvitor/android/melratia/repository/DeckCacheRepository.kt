/*
 * Keeps a local cache of decks, buttons and images in step with a SAMMI panel websocket, and turns
 * panel actions into outgoing requests. Every text message from panelWebSocket.sammiMessageFlow
 * goes to processJsonMessage, which picks a handler by substring, decodes the message with
 * jsonBuilder and hands it on; most handlers then launch a Dispatchers.Default coroutine that
 * writes to the database or replaces the value of one of the two StateFlows. Next and previous
 * navigation reads the enabled decks from _deckListInfoFlow, while getDeckFlow and the two History
 * methods share a stack of viewed deck ids. Switch requests reach the UI through _panelEventFlow,
 * and clearPanelEvent resets it. Image downloads run in a single collector of uncached images,
 * guarded by imageQueueRunning.
 */
package com.renvitor.android.melratia.repository

import com.renvitor.android.melratia.data.entities.DeckButtonEntity
import com.renvitor.android.melratia.data.entities.DeckEntity
import com.renvitor.android.melratia.data.model.dmc.ButtonModification
import com.renvitor.android.melratia.data.model.dmc.DeckListInfo
import com.renvitor.android.melratia.data.model.dmc.PanelEvent
import com.renvitor.android.melratia.data.model.dmc.SAMMIButton
import com.renvitor.android.melratia.data.model.dmc.SAMMIDeck
import com.renvitor.android.melratia.data.model.dmc.WebsocketStatus
import com.renvitor.android.melratia.data.model.sammievent.ButtonEndedEvent
import com.renvitor.android.melratia.data.model.sammievent.ButtonModifiedEvent
import com.renvitor.android.melratia.data.model.sammievent.ButtonTriggeredEvent
import com.renvitor.android.melratia.data.model.sammievent.DeckAddedEvent
import com.renvitor.android.melratia.data.model.sammievent.DeckRemovedEvent
import com.renvitor.android.melratia.data.model.sammievent.DeckStatusChangedEvent
import com.renvitor.android.melratia.data.model.sammievent.DeckUpdatedEvent
import com.renvitor.android.melratia.data.model.sammievent.DecksOrderChangedEvent
import com.renvitor.android.melratia.data.model.sammievent.ReleaseEndedEvent
import com.renvitor.android.melratia.data.model.sammievent.ReleaseTriggeredEvent
import com.renvitor.android.melratia.data.model.sammievent.SwitchDeckEvent
import com.renvitor.android.melratia.data.model.sammievent.SwitchDeckNextEvent
import com.renvitor.android.melratia.data.model.sammievent.SwitchDeckPreviousEvent
import com.renvitor.android.melratia.data.model.sammievent.WaitForInputEvent
import com.renvitor.android.melratia.data.model.sammirequest.GetDeckRequest
import com.renvitor.android.melratia.data.model.sammirequest.GetModificationsRequest
import com.renvitor.android.melratia.data.model.sammirequest.ReleaseButtonRequest
import com.renvitor.android.melratia.data.model.sammirequest.TriggerButtonRequest
import com.renvitor.android.melratia.data.model.sammiresponse.GetDeckListResponse
import com.renvitor.android.melratia.data.model.sammiresponse.GetDeckResponse
import com.renvitor.android.melratia.data.model.sammiresponse.GetImageResponse
import com.renvitor.android.melratia.data.model.sammiresponse.GetModificationsResponse
import com.renvitor.android.melratia.data.model.sammiresponse.WaitForChoiceResponse
import com.renvitor.android.melratia.data.model.sammiresponse.WaitForInputResponse
import com.renvitor.android.melratia.data.model.sammiresponse.WaitForMultiChoiceResponse
import com.renvitor.android.melratia.dmcdatabase.Database
import com.renvitor.android.melratia.network.PanelWebSocket
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import kotlin.time.Clock

/**
 * Takes the database cache and the websocket it mirrors; the init block below starts collecting
 * the websocket's messages as soon as an instance is constructed.
 */
class DeckCacheRepository (
    internal val database: Database,
    internal val panelWebSocket: PanelWebSocket
) : KoinComponent {

    /**
     * Passed through unchanged from panelWebSocket, so connection status is set by the socket
     * rather than by this class; clearWebsocketStatusMessage forwards to it as well.
     */
    val websocketState: StateFlow<WebsocketStatus> = panelWebSocket.websocketState

    /**
     * Holds one panel event at a time. A StateFlow keeps only its newest value, so an event a
     * collector has not yet read is replaced by the next one. It starts as NoEvent and
     * clearPanelEvent sets it back to NoEvent.
     */
    internal val _panelEventFlow = MutableStateFlow<PanelEvent>(PanelEvent.NoEvent())
    val panelEventFlow: Flow<PanelEvent> = _panelEventFlow
    /**
     * Ordered list of known decks with their enabled flag. loadNextDeck and loadPreviousDeck read
     * it, and the deck event handlers replace it through update. It is internal so code in the
     * module can write it, while outside callers see only the read-only Flow below.
     */
    internal val _deckListInfoFlow = MutableStateFlow<List<DeckListInfo>>(emptyList())
    val deckListInfoFlow: Flow<List<DeckListInfo>> = _deckListInfoFlow

    // History stack
    private var deckViewHistoryStack = mutableListOf<String>()
    /**
     * Position in deckViewHistoryStack of the deck now shown, kept between 0 and lastIndex once
     * the stack has an entry. On an empty stack, both History methods throw
     * IndexOutOfBoundsException when they index it.
     */
    private var deckViewHistoryIndex = 0
    /**
     * False only between a History step and the next getDeckFlow call, so the deck that step opens
     * is not pushed a second time; getDeckFlow sets it back to true.
     */
    private var deckViewHistoryInsert = true

    init {
        // Collect StateFlow from another component
        Napier.d { "Collecting SAMMI message flow" }
        // Dispatchers.Unconfined runs the collector on the constructing thread until its first
        // suspension, and after that on whichever thread resumes it. processJsonMessage does not
        // suspend, so each message is fully dispatched before the next one is taken, and the
        // slower work runs in the Default coroutines that the handlers start.
        CoroutineScope(Dispatchers.Unconfined).launch {
            panelWebSocket.sammiMessageFlow.collect { messageString: String ->
                processJsonMessage(messageString)
            }
        }
    }

    /**
     * Shared by every incoming decode and every outgoing encode. Each response class is decoded
     * from the whole message, so ignoreUnknownKeys lets it skip the fields it does not declare.
     * encodeDefaults makes a request built from default arguments, such as
     * GetModificationsRequest(), still write those fields.
     */
    internal val jsonBuilder = Json {
        ignoreUnknownKeys = true // Ignore unknown fields during deserialization
        isLenient = true         // Allow lenient parsing (e.g., unquoted strings)
        encodeDefaults = true    // Encode default values for properties
        prettyPrint = false      // Set to true for pretty-printed JSON output
        coerceInputValues = true // Coerce invalid input to default values or null
    }

    /**
     * Set to true by the image download coroutine while it collects uncached images, and reset in
     * its finally block. processDeckUpdatedEvent and processImageDownloadQueue check it before
     * starting a collector.
     */
    var imageQueueRunning = false

    fun connectToWebsocket(
        serverUrl: String,
        serverPort: String,
        serverPassword: String?
    ) {
        Napier.v { "Connecting to $serverUrl:$serverPort" }
        // Any Throwable from the connect call is logged and not rethrown, so callers get no
        // exception; the connection's status is exposed through websocketState.
        try {
            panelWebSocket.connectToPanelSocket(serverUrl, serverPort, serverPassword)
        } catch (t: Throwable) {
            Napier.e("connectToWebsocket", t)
        }
    }
    fun clearWebsocketStatusMessage() {
        panelWebSocket.clearWebsocketStatusMessage()
    }
    fun disconnectWebSocket() {
        // The panel is disconnected first, and the cached decks, then buttons, then images are
        // deleted in a Main coroutine. This function returns before those deletes finish.
        panelWebSocket.disconnectPanel()
        // Clear the data
        CoroutineScope(Dispatchers.Main).launch {
            database.deleteAllDecks()
            database.deleteAllDeckButtons()
            database.deleteAllCachedImages()
        }
    }
    /**
     * Works over enabled decks in list order. A null id gives the first enabled deck, and so does
     * an id not among them, because indexOfFirst returns -1 and -1 + 1 is 0. The last deck wraps
     * to the first. Example: with enabled A, B, C, "B" gives "C" and "C" gives "A". An empty list
     * throws IndexOutOfBoundsException on both paths, because currPos is -1, which equals size -
     * 1.
     */
    fun loadNextDeck(deckId: String?): String {
        val deckList = _deckListInfoFlow.value.filter{ it.deckEnabled }
        val currPos = deckList.indexOfFirst { it.deckId == deckId }
        return if (deckId == null)
            deckList.get(0).deckId
        else if (currPos == (deckList.size - 1))
            deckList[0].deckId
        else
            deckList[currPos + 1].deckId
    }
    /**
     * Works over enabled decks only. A null id gives the first enabled deck, and the first deck
     * wraps to the last, as does an id not among them. Example: with enabled A, B, C, "A" gives
     * "C" and "B" gives "A". An empty list throws IndexOutOfBoundsException.
     */
    fun loadPreviousDeck(deckId: String?): String {
        val deckList = _deckListInfoFlow.value.filter{ it.deckEnabled }
        val currPos = deckList.indexOfFirst { it.deckId == deckId }
        return if (deckId == null)
            deckList.get(0).deckId
        else if (currPos <= 0)
            deckList.get(deckList.lastIndex).deckId
        else
            deckList[currPos - 1].deckId
    }
    /**
     * Steps one entry back and stays at 0 when already at the oldest entry. It also clears
     * deckViewHistoryInsert so that getDeckFlow does not push the returned deck again. Example:
     * stack [A, B, C] at index 2 returns B, then A, then A again.
     */
    fun loadHistoryPreviousDeck(): String {
        if (deckViewHistoryIndex > 0)
            deckViewHistoryIndex--
        deckViewHistoryInsert = false
        return deckViewHistoryStack[deckViewHistoryIndex]
    }
    /**
     * Steps one entry forward and stops at the newest entry. Forward entries are never cut off:
     * after [A, B, C], stepping back to A and then opening D gives [A, B, C, D] with index 3, and
     * a forward step then has nowhere further to go.
     */
    fun loadHistoryNextDeck(): String {
        if (deckViewHistoryIndex < (deckViewHistoryStack.size - 1))
            deckViewHistoryIndex++
        deckViewHistoryInsert = false
        return deckViewHistoryStack[deckViewHistoryIndex]
    }
    fun getDeckFlow(deckId: String): Flow<SAMMIDeck> {
        // Each deck view records its deck here, unless a History step opened it. A step that stays
        // on the shown deck opens no new view, so the next deck opened is recorded all the same.
        if (deckViewHistoryInsert || deckViewHistoryStack[deckViewHistoryIndex] != deckId) {
            deckViewHistoryStack.add(deckId)
            deckViewHistoryIndex = deckViewHistoryStack.lastIndex
        }
        deckViewHistoryInsert = true
        // The flow is read from the database cache, and this call sends nothing to the server;
        // fetchDeckInfo is what requests a deck.
        return database.getSAMMIDeckFlow(deckId)
    }
    fun hasDeck(deckId: String): Boolean {
        // Answers from the local cache only, without asking the server.
        return database.hasDeck(deckId)
    }

    fun getDeckButtons(deckId: String): Flow<List<SAMMIButton>> {
        return database.getDeckButtons(deckId)
    }

    /**
     * Decode a SAMMI message based on its requestName or eventType
     */
    internal fun processJsonMessage(messageString: String) {
        // Branches are tested in order and the first match wins, so each message goes to one
        // handler. Each pattern includes the space after the colon and the closing quote of the
        // name. "GetDeck" therefore does not match a GetDeckList message, since an L follows
        // rather than a quote, and "SwitchDeck" does not match SwitchDeckNext. A message written
        // without that space falls through to the else branch. A decode failure is logged and the
        // message is dropped.
        when {
            messageString.contains("\"requestName\": \"GetDeck\"") -> {
                Napier.d { "JSON GetDeck detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<GetDeckResponse>(messageString)
                    processGetDeckResponse(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - GetDeck", ex)
                }
            }
            messageString.contains("\"requestName\": \"GetDeckList\"") -> {
                Napier.d { "JSON GetDeckList detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<GetDeckListResponse>(messageString)
                    processGetDeckListResponse(decodeResult)
                } catch (t: Throwable) {
                    Napier.e("processJsonMessage - GetDeckList", t)
                }
            }
            messageString.contains("\"eventType\": \"DeckUpdated\"") -> {
                Napier.d { "JSON DeckUpdated detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<DeckUpdatedEvent>(messageString)
                    processDeckUpdatedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - DeckUpdated", ex)
                }
            }
            messageString.contains("\"eventType\": \"DeckAdded\"") -> {
                Napier.d { "JSON DeckAdded detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<DeckAddedEvent>(messageString)
                    processDeckAddedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - DeckAdded", ex)
                }
            }
            messageString.contains("\"eventType\": \"DeckRemoved\"") -> {
                Napier.d { "JSON DeckRemoved detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<DeckRemovedEvent>(messageString)
                    processDeckRemovedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - DeckRemoved", ex)
                }
            }
            messageString.contains("\"eventType\": \"DecksOrderChanged\"") -> {
                Napier.d { "JSON DecksOrderChanged detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<DecksOrderChangedEvent>(messageString)
                    processDecksOrderChangedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - DecksOrderChanged", ex)
                }
            }
            messageString.contains("\"eventType\": \"DeckStatusChanged\"") -> {
                Napier.d { "JSON DeckStatusChanged detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<DeckStatusChangedEvent>(messageString)
                    processDeckStatusChangedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - DeckStatusChanged", ex)
                }
            }
            messageString.contains("\"eventType\": \"ButtonModified\"") -> {
                Napier.d { "JSON ButtonModified detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<ButtonModifiedEvent>(messageString)
                    processButtonModifiedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - ButtonModified", ex)
                }
            }
            messageString.contains("\"requestName\": \"GetModifications\"") -> {
                Napier.d { "JSON GetModifications detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<GetModificationsResponse>(messageString)
                    processGetModificationsResponse(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - GetModifications", ex)
                }
            }
            messageString.contains("\"requestName\": \"GetImage\"") -> {
                Napier.d { "JSON GetImage detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<GetImageResponse>(messageString)
                    processGetImageResponse(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - GetImage", ex)
                }
            }
            messageString.contains("\"eventType\": \"ButtonTriggered\"") -> {
                Napier.d { "JSON ButtonTriggered detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<ButtonTriggeredEvent>(messageString)
                    processButtonTriggeredEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - ButtonTriggered", ex)
                }
            }
            messageString.contains("\"eventType\": \"ReleaseTriggered\"") -> {
                Napier.d { "JSON ReleaseTriggered detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<ReleaseTriggeredEvent>(messageString)
                    processReleaseTriggeredEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - ReleaseTriggered", ex)
                }
            }
            messageString.contains("\"requestName\": \"TriggerButton\"") -> {
                // Messages naming these two requests are logged at verbose level and dropped
                // without being decoded.
                Napier.v { "Ignoring TriggerButton request JSON" }
            }
            messageString.contains("\"requestName\": \"ReleaseButton\"") -> {
                Napier.v { "Ignoring ReleaseButton request JSON" }
            }
            messageString.contains("\"eventType\": \"ButtonEnded\"") -> {
                Napier.d { "JSON ButtonEnded detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<ButtonEndedEvent>(messageString)
                    processButtonEndedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - ButtonEnded", ex)
                }
            }
            messageString.contains("\"eventType\": \"ReleaseEnded\"") -> {
                Napier.d { "JSON ReleaseEnded detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<ReleaseEndedEvent>(messageString)
                    processReleaseEndedEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - ReleaseEnded", ex)
                }
            }
            messageString.contains("\"eventType\": \"SwitchDeck\"") -> {
                Napier.v { "JSON SwitchDeck detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<SwitchDeckEvent>(messageString)
                    processSwitchDeckEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - SwitchDeck", ex)
                }
            }
            messageString.contains("\"eventType\": \"SwitchDeckNext\"") -> {
                Napier.v { "JSON SwitchDeckNext detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<SwitchDeckNextEvent>(messageString)
                    processSwitchDeckNextEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - SwitchDeckNext", ex)
                }
            }
            messageString.contains("\"eventType\": \"SwitchDeckPrevious\"") -> {
                Napier.v { "JSON SwitchDeckPrevious detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<SwitchDeckPreviousEvent>(messageString)
                    processSwitchDeckPreviousEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - SwitchDeckPrevious", ex)
                }
            }
            messageString.contains("\"eventType\": \"WaitForInput\"") -> {
                Napier.v { "JSON WaitForInput detected" }
                try {
                    val decodeResult = jsonBuilder.decodeFromString<WaitForInputEvent>(messageString)
                    processWaitForInputEvent(decodeResult)
                } catch (ex: Throwable) {
                    Napier.e("processJsonMessage - WaitForInput", ex)
                }
            }
            else -> {
                // The whole message text is logged at warning level, so large messages appear in
                // full.
                Napier.w { "Unhandled JSON received: $messageString" }
            }
        }
    }

    private fun processWaitForInputEvent(waitForInputEvent: WaitForInputEvent) {
        val timeoutAfter = waitForInputEvent.data.eventData.timeoutAfter
        // A positive timeoutAfter becomes an absolute deadline in epoch milliseconds, taken when
        // the event is handled rather than when the coroutine later runs. Null, zero or negative
        // gives no deadline. Example: a clock reading of 1,700,000 and a timeoutAfter of 30,000
        // give 1,730,000.
        val timeoutAtMillis = timeoutAfter
            ?.takeIf { it > 0L }
            ?.let { Clock.System.now().toEpochMilliseconds() + it }

        CoroutineScope(Dispatchers.Default).launch {
            emitWaitForInputEvent(waitForInputEvent, timeoutAtMillis)
        }
    }

    /**
     * Tries the text as a JSON array of strings first. If that fails, one leading [ and one
     * trailing ] are stripped, the rest is split on commas, each part is trimmed of spaces and
     * then of double quotes, and empty parts are dropped. Example: red, "blue", gives [red, blue].
     * On this fallback path, a comma inside a choice splits it in two. Null or blank input gives
     * an empty list.
     */
    internal fun parseChoices(choices: String?): List<String> {
        if (choices.isNullOrBlank()) return emptyList()
        return try {
            jsonBuilder.decodeFromString(ListSerializer(String.serializer()), choices)
        } catch (e: Throwable) {
            choices
                .removePrefix("[")
                .removeSuffix("]")
                .split(",")
                .map { it.trim().trim('\"') }
                .filter { it.isNotEmpty() }
        }
    }

    /**
     * Process the ReleaseEndedEvent JSON
     */
    private fun processReleaseEndedEvent(releaseEndedEvent: ReleaseEndedEvent) {
        Napier.d { "Clearing release timer completion" }
        try {
            // Only a non-overlappable release clears the stored release timer of the event's
            // button and group, setting it to 0; an overlappable one leaves the cache as it is.
            if (!releaseEndedEvent.data.eventData.overlappable) {
                // The surrounding try covers reading the event and starting this coroutine. The
                // database call runs after this function has returned.
                CoroutineScope(Dispatchers.Default).launch {
                    Napier.v { "Clearing button release completion: button ${releaseEndedEvent.data.eventData.buttonId}, group ${releaseEndedEvent.data.eventData.groupId}" }
                    database.applyReleaseTimer(
                        releaseEndedEvent.data.eventData.buttonId,
                        releaseEndedEvent.data.eventData.groupId,
                        0
                    )
                }
            } else {
                Napier.v { "Skipping overlap cache clear" }
            }
        } catch (ex: Throwable) {
            Napier.e("processReleaseEndedEvent", ex)
        }
    }

    /**
     * Process the ButtonEndedEvent JSON
     */
    private fun processButtonEndedEvent(buttonEndedEvent: ButtonEndedEvent) {
        Napier.d { "Clearing button timer completion" }
        try {
            // Same rule as processReleaseEndedEvent, applied to the press timer: only a
            // non-overlappable button has its press timer for that button and group set to 0.
            if (!buttonEndedEvent.data.eventData.overlappable) {
                CoroutineScope(Dispatchers.Default).launch {
                    Napier.v { "Clearing button release completion: button ${buttonEndedEvent.data.eventData.buttonId}, group ${buttonEndedEvent.data.eventData.groupId}" }
                    database.applyPressTimer(
                        buttonEndedEvent.data.eventData.buttonId,
                        buttonEndedEvent.data.eventData.groupId,
                        0
                    )
                }
            } else {
                Napier.v { "Skipping overlap cache clear" }
            }
        } catch (ex: Throwable) {
            Napier.e("processButtonEndedEvent", ex)
        }
    }
    
    private fun processReleaseTriggeredEvent(releaseTriggeredEvent: ReleaseTriggeredEvent) {
        try {
            // A duration of 0 or less starts nothing. Otherwise a ReleaseTimerUpdate is built from
            // the event and this repository, and invoked straight away inside a Default coroutine.
            if (releaseTriggeredEvent.data.eventData.duration > 0) {
                CoroutineScope(Dispatchers.Default).launch {
                    ReleaseTimerUpdate(
                        releaseTriggeredEvent,
                        this@DeckCacheRepository
                    )()
                }
            } else {
                Napier.v { "Skipping release duration = 0" }
            }
        } catch (ex: Throwable) {
            Napier.e("processReleaseTriggeredEvent", ex)
        }
    }

    /**
     * Process the ButtonTriggeredEvent JSON
     */
    private fun processButtonTriggeredEvent(buttonTriggeredEvent: ButtonTriggeredEvent) {
        try {
            // Only a press with a positive duration starts buttonTriggeredTask; a duration of 0 or
            // less is logged and ignored.
            if (buttonTriggeredEvent.data.eventData.duration > 0) {
                CoroutineScope(Dispatchers.Default).launch {
                    buttonTriggeredTask(
                        buttonTriggeredEvent
                    )
                }
            } else {
                Napier.v { "Skipping press duration = 0" }
            }
        } catch (ex: Throwable) {
            Napier.e("processButtonTriggeredEvent", ex)
        }
    }

    /**
     * Process the GetImageResponse JSON
     */
    private fun processGetImageResponse(getImageResponse: GetImageResponse) {
        Napier.v { "Saving image: ${getImageResponse.data.responseData.fileName}" }
        // Only the first 15 characters of the image data go to the log.
        Napier.v { "Image data: ${getImageResponse.data.responseData.imageData.take(15)}..." }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // The file name and image data are passed to upsertCachedImage from a Default
                // coroutine.
                database.upsertCachedImage(getImageResponse.data.responseData.fileName, getImageResponse.data.responseData.imageData)
            }
        } catch (ex: Throwable) {
            Napier.e("processGetImageResponse", ex)
        }
    }

    /**
     * Process the ButtonModifiedEvent JSON
     */
    private fun processButtonModifiedEvent(buttonModifiedEvent: ButtonModifiedEvent) {
        Napier.d { "Applying button modifications for ${buttonModifiedEvent.data.eventData.buttonId}" }
        try {
            // When modifications is null, every field passed here is null, and
            // applyButtonModifications still forwards the call to applyButtonMods for this button
            // id.
            applyButtonModifications(
                buttonModifiedEvent.data.eventData.buttonId, buttonModifiedEvent.data.eventData.modifications?.text,
                buttonModifiedEvent.data.eventData.modifications?.color,
                border = buttonModifiedEvent.data.eventData.modifications?.border?.toInt(),
                backgroundImage = buttonModifiedEvent.data.eventData.modifications?.image,
                borderColor = buttonModifiedEvent.data.eventData.modifications?.borderColor,
                fontColor = buttonModifiedEvent.data.eventData.modifications?.fontColor,
                fontShadow = buttonModifiedEvent.data.eventData.modifications?.fontShadow
            )
        } catch (ex: Throwable) {
            Napier.e("processButtonModifiedEvent", ex)
        }
    }

    /**
     * Process the GetModificationsResponse JSON
     */
    private fun processGetModificationsResponse(getModificationsResponse: GetModificationsResponse) {
        Napier.d { "Applying button modification set" }
        try {
            // Entries are keyed by button or group id. Each one starts its own Default coroutine
            // inside applyButtonModifications, so entries can be written concurrently and in any
            // order.
            getModificationsResponse.data.responseData.modifications.forEach { (buttonOrGroupId: String, mod: ButtonModification) ->
                Napier.v { "Gathering button/group ID $buttonOrGroupId for changes: $mod" }
                applyButtonModifications(
                    buttonOrGroupId, mod.text, mod.color, mod.border?.toInt(),
                    backgroundImage = mod.image,
                    borderColor = mod.borderColor,
                    fontColor = mod.fontColor,
                    fontShadow = mod.fontShadow
                )
            }
        } catch (ex: Throwable) {
            Napier.e("processGetModificationsResponse", ex)
        }
    }

    /**
     * Process the DeckStatusChangedEvent JSON
     */
    private fun processDeckStatusChangedEvent(deckStatusChangedEvent: DeckStatusChangedEvent) {
        Napier.d { "Updating deck status for ${deckStatusChangedEvent.data.eventData.deckId}" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                Napier.v { "Deck ${deckStatusChangedEvent.data.eventData.deckId} enabled = ${deckStatusChangedEvent.data.eventData.status}" }
                database.setDeckEnabledState(
                    deckStatusChangedEvent.data.eventData.deckId,
                    deckStatusChangedEvent.data.eventData.status
                )
                // The database is updated before the list. If the id is not in the list, the
                // emitted list equals the current one; StateFlow drops a value equal to its
                // current one, so collectors see no change.
                // update reads and writes the list in one step, so a change made meanwhile by
                // another event is not lost.
                _deckListInfoFlow.update { deckList ->
                    val updatedDeckList = deckList.toMutableList()
                    // find and indexOf both locate the first entry with this id, because any
                    // earlier equal entry would share the id; set therefore replaces exactly that
                    // entry.
                    val deckListStatusChange = updatedDeckList.find { it.deckId == deckStatusChangedEvent.data.eventData.deckId }
                    if (deckListStatusChange != null) {
                        updatedDeckList.set(
                            updatedDeckList.indexOf(deckListStatusChange), deckListStatusChange.copy(
                                deckEnabled = deckStatusChangedEvent.data.eventData.status
                            )
                        )
                    }
                    updatedDeckList
                }
            }
        } catch (ex: Throwable) {
            Napier.e("processDeckStatusChangedEvent", ex)
        }
    }

    /**
     * Process the DecksOrderChangedEvent JSON
     */
    private fun processDecksOrderChangedEvent(decksOrderChangedEvent: DecksOrderChangedEvent) {
        Napier.d { "Processing deck order changes" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // The reordering work is done by decksOrderChangedTask in a Default coroutine.
                decksOrderChangedTask(decksOrderChangedEvent)
            }
        } catch (ex: Throwable) {
            Napier.e("processDecksOrderChangedEvent", ex)
        }
    }

    /**
     * Process the DeckRemovedEvent JSON
     */
    private fun processDeckRemovedEvent(deckRemovedEvent: DeckRemovedEvent) {
        Napier.d { "Removing deck ID ${deckRemovedEvent.data.eventData.deckData.deckId}" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                val deckId = deckRemovedEvent.data.eventData.deckData.deckId
                // The list is updated before the database rows are removed, so observers of
                // deckListInfoFlow drop the deck first. The deck row is deleted before its
                // buttons. An id not in the list leaves an equal list, which StateFlow does not
                // emit.
                _deckListInfoFlow.update { deckList -> deckList.filter { it.deckId != deckId } }
                database.deleteDeck(deckId)
                database.deleteDeckButtons(deckId)
            }
        } catch (ex: Throwable) {
            Napier.e("processDeckRemovedEvent", ex)
        }
    }

    /**
     * Process the DeckAddedEvent JSON
     */
    private fun processDeckAddedEvent(deckAddedEvent: DeckAddedEvent) {
        Napier.d { "Adding deck ID ${deckAddedEvent.data.eventData.deckData.deckId}" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // The work of adding the deck is done in processDeckAddedEventBody, on a Default
                // coroutine.
                processDeckAddedEventBody(
                    deckAddedEvent
                )
            }
        } catch (ex: Throwable) {
            Napier.e("processDeckAddedEvent", ex)
        }
    }

    /**
     * Process the SwitchDeckEvent JSON
     */
    private fun processSwitchDeckEvent(switchDeckEvent: SwitchDeckEvent) {
        Napier.v { "Adding deck ${switchDeckEvent.data.eventData.deckID} to switch deck queue" }
        CoroutineScope(Dispatchers.Default).launch {
            // Each switch handler emits from a coroutine of its own, so when switch events arrive
            // close together, the value left in the flow may be from either of them.
            _panelEventFlow.emit(
                PanelEvent.SwitchDeck(
                    switchDeckEvent.data.eventData.panelName,
                    switchDeckEvent.data.eventData.deckID
                )
            )
        }
    }

    /**
     * Process the SwitchDeckNextEvent JSON
     */
    private fun processSwitchDeckNextEvent(switchDeckNextEvent: SwitchDeckNextEvent) {
        Napier.v { "Adding Next to switch deck queue" }
        CoroutineScope(Dispatchers.Default).launch {
            // Carries only the panel name. The target deck is chosen later by whoever collects the
            // event, for example through loadNextDeck.
            _panelEventFlow.emit(PanelEvent.SwitchDeckNext(switchDeckNextEvent.data.eventData.panelName))
        }
    }

    /**
     * Process the SwitchDeckPreviousEvent JSON
     */
    private fun processSwitchDeckPreviousEvent(switchDeckPreviousEvent: SwitchDeckPreviousEvent) {
        Napier.v { "Adding Previous to switch deck queue" }
        CoroutineScope(Dispatchers.Default).launch {
            // Carries only the panel name, like SwitchDeckNext; loadPreviousDeck can pick the
            // target.
            _panelEventFlow.emit(PanelEvent.SwitchDeckPrevious(switchDeckPreviousEvent.data.eventData.panelName))
        }
    }

    /**
     * Process the GetDeckResponse JSON
     */
    private fun processGetDeckResponse(getDeckResponse: GetDeckResponse) {
        Napier.v { "Adding deck ${getDeckResponse.data.responseData.deckData.deckId}/${getDeckResponse.data.responseData.deckData.deckName} to cache" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // This is the path for replies to fetchDeckInfo; saveGetDeckResponse stores them.
                saveGetDeckResponse(getDeckResponse)
            }
        } catch (ex: Throwable) {
            Napier.e("processGetDeckResponse", ex)
        }
    }

    /**
     * Process the GetDeckListResponse JSON
     */
    private fun processGetDeckListResponse(getDeckListResponse: GetDeckListResponse) {
        Napier.v { "Processing deck list" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // Rebuilding the deck list is done in processGetDeckListResponseBody, on a Default
                // coroutine.
                processGetDeckListResponseBody(getDeckListResponse)
            }
        } catch (ex: Throwable) {
            Napier.e("processGetDeckListResponse", ex)
        }
    }

    /**
     * Process the DeckUpdatedEvent JSON
     */
    private fun processDeckUpdatedEvent(deckUpdatedEvent: DeckUpdatedEvent) {
        try {
            CoroutineScope(Dispatchers.Default).launch {
                    // If the deck id is not in the list, the updated list equals the current one
                    // and StateFlow emits nothing. Otherwise that entry takes the new name and is
                    // marked enabled, whatever its earlier state.
                    _deckListInfoFlow.update { currentDeckList ->
                        val deckList = currentDeckList.toMutableList()
                        val deckListDeckUpdate = deckList.find { it.deckId == deckUpdatedEvent.data.eventData.deckData.deckId }
                        if (deckListDeckUpdate != null) {
                            Napier.v { "Deck ID ${deckListDeckUpdate.deckId} name updated in list" }
                            deckList.set(
                                deckList.indexOf(deckListDeckUpdate),
                                deckListDeckUpdate.copy(
                                    deckName = deckUpdatedEvent.data.eventData.deckData.deckName,
                                    deckEnabled = true
                                )
                            )
                        }
                        // A new list, so collectors are notified
                        deckList
                    }

                // An empty background image name queues nothing.
                if (deckUpdatedEvent.data.eventData.deckData.backgroundImage.length > 0) {
                    Napier.v { "Queuing deck image retrieval ${deckUpdatedEvent.data.eventData.deckData.backgroundImage}" }
                    database.queueCachedImage(deckUpdatedEvent.data.eventData.deckData.backgroundImage)
                }

                Napier.v { "Updating deck ${deckUpdatedEvent.data.eventData.deckData.deckId} in db" }
                // The deck row is rewritten with enabled forced to true, gridX as the column count
                // and gridY as the row count, each converted with toInt.
                database.upsertSAMMIDeck(
                    DeckEntity(
                        deckId = deckUpdatedEvent.data.eventData.deckData.deckId,
                        deckName = deckUpdatedEvent.data.eventData.deckData.deckName,
                        enabled = true,
                        bgImageFilename = deckUpdatedEvent.data.eventData.deckData.backgroundImage,
                        totalColumns = deckUpdatedEvent.data.eventData.deckData.gridX.toInt(),
                        totalRows = deckUpdatedEvent.data.eventData.deckData.gridY.toInt(),
                        backgroundColor = deckUpdatedEvent.data.eventData.deckData.backgroundColor.toInt()
                    )
                )

                // Delete any existing deck entries
                database.deleteDeckButtons(deckUpdatedEvent.data.eventData.deckData.deckId)

                // Add the deck/buttons in to the db
                if (deckUpdatedEvent.data.eventData.deckData.buttonList.isNotEmpty()) {
                    // The button rows were all deleted just above, so a button missing from this
                    // update disappears from the cache. When buttonList is empty, this branch is
                    // skipped and the deck is left with no buttons.
                    Napier.d { "Adding/Updating deck ${deckUpdatedEvent.data.eventData.deckData.deckId} buttons to DB" }
                    // Rows are collected first and inserted with one insertDeckButtons call after
                    // the loop, while each button's image is queued as soon as that button is
                    // read. fontShadow == true maps a null fontShadow to false.
                    val addDeckButtonList: MutableList<DeckButtonEntity> = mutableListOf()
                    deckUpdatedEvent.data.eventData.deckData.buttonList.forEach{ value ->
                        addDeckButtonList.add(DeckButtonEntity(
                            buttonId = value.buttonId,
                            groupId = value.groupId,
                            deckId = deckUpdatedEvent.data.eventData.deckData.deckId,
                            textLabel = value.text,
                            border = value.border.toInt(),
                            backgroundColor = value.color.toInt(),
                            isTransparent = value.isTransparent,
                            width = value.width,
                            height = value.height,
                            xPos = value.x,
                            yPos = value.y,
                            switchDeck = value.switchDeck,
                            overlapEnabled = value.overlappable,
                            allowQueue = value.queueable,
                            pressType = value.pressType.toInt(),
                            bgImageFilename = value.image,
                            imageStretch = value.stretch,
                            borderColor = value.borderColor,
                            fontColor = value.fontColor,
                            fontShadow = value.fontShadow == true
                        ))
                        if (value.image.isNotEmpty()) {
                            database.queueCachedImage(value.image)
                        }
                    }
                    database.insertDeckButtons(addDeckButtonList)
                }
                // Requests the current modification set. Its reply arrives as a GetModifications
                // message and is handled by processGetModificationsResponse.
                fetchModifications()
                // Starts the download collector for the images just queued, unless one is already
                // running.
                if (!imageQueueRunning)
                    processImageDownloadQueue()
            }

        } catch (ex: Throwable) {
            Napier.e("processDeckUpdatedEvent", ex)
        }
    }

    /**
     * Only sends the request and returns. The reply comes back through the message collector and
     * is stored by processGetDeckResponse.
     */
    fun fetchDeckInfo(deckId: String) {
        Napier.v { "Fetching deck info for $deckId" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        GetDeckRequest.serializer(),
                        GetDeckRequest(
                            data = GetDeckRequest.Data(
                                requestData = GetDeckRequest.Data.RequestData(
                                    deckId = deckId
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e("fetchDeckInfo", ex)
        }
    }
    /**
     * The request is built entirely from defaults, which jsonBuilder writes out because
     * encodeDefaults is true.
     */
    internal fun fetchModifications() {
        Napier.v { "Requesting button modifications" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(GetModificationsRequest.serializer(), GetModificationsRequest())
                )
            }
        } catch (ex: Throwable) {
            Napier.e("fetchModifications", ex)
        }
    }

    /**
     * collectLatest runs ImageDownloadQueueSender on each new list of uncached images, and cancels
     * a run still in progress when a newer list arrives. The flag stays true while the collection
     * lasts and is cleared in finally however it ends.
     */
    internal fun processImageDownloadQueue() {
        if (imageQueueRunning) return
        CoroutineScope(Dispatchers.Default).launch {
            imageQueueRunning = true
            try {
                database.getUncachedImages().collectLatest { images ->
                    ImageDownloadQueueSender(this@DeckCacheRepository)(images)
                }
            } catch (ex: Throwable) {
                Napier.e("processImageDownloadQueue", ex)
            } finally {
                imageQueueRunning = false
            }
        }
    }

    /**
     * Returns at once: the request is encoded and sent from a Default coroutine. Failures caught
     * here are logged with their stack trace under the triggerButtonPress tag.
     */
    fun triggerButtonPress(buttonId: String) {
        Napier.v(tag = "triggerButtonPress") { "Triggering button press for $buttonId" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        TriggerButtonRequest.serializer(),
                        TriggerButtonRequest(
                            data = TriggerButtonRequest.Data(
                                requestData = TriggerButtonRequest.Data.RequestData(
                                    buttonId = buttonId
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e(tag = "triggerButtonPress") { ex.stackTraceToString() }
        }
    }
    /**
     * Release counterpart of triggerButtonPress. It sends a ReleaseButtonRequest for the id and
     * logs under its own tag.
     */
    fun triggerButtonRelease(buttonId: String) {
        Napier.v(tag = "triggerButtonRelease") { "Triggering button release for $buttonId" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        ReleaseButtonRequest.serializer(),
                        ReleaseButtonRequest(
                            data = ReleaseButtonRequest.Data(
                                requestData = ReleaseButtonRequest.Data.RequestData(
                                    buttonId = buttonId
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e(tag = "triggerButtonRelease") { ex.stackTraceToString() }
        }
    }

    /**
     * requestId is sent as a Double. Long values up to 2^53 convert exactly and larger ones are
     * rounded, so 9007199254740993 would be sent as 9007199254740992.
     */
    fun sendWaitForInputResponse(requestId: Long, input: String) {
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        WaitForInputResponse.serializer(),
                        WaitForInputResponse(
                            data = WaitForInputResponse.Data(
                                requestData = WaitForInputResponse.Data.RequestData(
                                    requestId = requestId.toDouble(),
                                    input = input
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e("sendWaitForInputResponse", ex)
        }
    }

    /**
     * Same shape as sendWaitForInputResponse, but input is the Boolean answer to a yes or no
     * choice.
     */
    fun sendWaitForChoiceResponse(requestId: Long, input: Boolean) {
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        WaitForChoiceResponse.serializer(),
                        WaitForChoiceResponse(
                            data = WaitForChoiceResponse.Data(
                                requestData = WaitForChoiceResponse.Data.RequestData(
                                    requestId = requestId.toDouble(),
                                    input = input
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e("sendWaitForChoiceResponse", ex)
        }
    }

    /**
     * A multi-choice answer goes back as a single string in input, with requestId converted to
     * Double as in the other responses.
     */
    fun sendWaitForMultiChoiceResponse(requestId: Long, input: String) {
        try {
            CoroutineScope(Dispatchers.Default).launch {
                panelWebSocket.sendString(
                    jsonBuilder.encodeToString(
                        WaitForMultiChoiceResponse.serializer(),
                        WaitForMultiChoiceResponse(
                            data = WaitForMultiChoiceResponse.Data(
                                requestData = WaitForMultiChoiceResponse.Data.RequestData(
                                    requestId = requestId.toDouble(),
                                    input = input
                                )
                            )
                        )
                    )
                )
            }
        } catch (ex: Throwable) {
            Napier.e("sendWaitForMultiChoiceResponse", ex)
        }
    }
    /**
     * Function to apply changes to a button config in the db
     * Empty strings, a "-default-" text label and negative borders are passed on as null
     */
    private fun applyButtonModifications(
        modId: String,
        textLabel: String?,
        backgroundColor: Double?,
        border: Int?,
        backgroundImage: String?,
        borderColor: Double?,
        fontColor: Double?,
        fontShadow: Boolean?
    ) {
        Napier.d { "Applying modifications to button/group ID $modId" }
        Napier.v { "Changes: textLabel '$textLabel'; backgroundColor $backgroundColor; border $border; backgroundImage $backgroundImage; borderColor $borderColor; fontColor $fontColor; fontShadow $fontShadow" }
        try {
            CoroutineScope(Dispatchers.Default).launch {
                // An image named by a modification is queued for download like a deck's own images.
                backgroundImage?.ifEmpty { null }?.let { database.queueCachedImage(it) }
                // modId fills two argument slots of applyButtonMods. Colors arrive as Double and
                // are truncated by toLong, so 16711680.0 becomes 16711680. A border of -1 becomes
                // null while 3 becomes 3, and a text of "-default-" becomes null like an empty
                // one. Every null argument reaches applyButtonMods as null.
                database.applyButtonMods(
                    textLabel?.takeIf { it.isNotEmpty() && it != "-default-" },
                    border?.takeIf { it >= 0 }?.toLong(),
                    backgroundImage?.ifEmpty { null },
                    backgroundColor?.toLong(),
                    modId,
                    modId,
                    fontColor?.toLong(),
                    fontShadow,
                    borderColor?.toLong()
                )
            }
        } catch (ex: Throwable) {
            Napier.e("applyButtonModifications", ex)
        }
    }

    fun clearPanelEvent() {
        // Resets the shared event to NoEvent, so a collector reading the current value finds no
        // pending switch.
        CoroutineScope(Dispatchers.Default).launch{
            // Clear the current event
            _panelEventFlow.emit(PanelEvent.NoEvent())
        }
    }
}
