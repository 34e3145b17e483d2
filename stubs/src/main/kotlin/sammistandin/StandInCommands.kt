// Part of the SAMMI stand-in (see SammiStandIn.kt): a replacement for SAMMI used by tests and
// manual runs. It is not part of the program.
//
// The one-line commands (stdin, or SammiStandIn.command()) that make the stand-in do what SAMMI
// does when its user edits decks or a button's script runs.
package sammistandin

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal val HELP = """
Commands, one per line. Quote text with spaces ("like this"); colours are 0xBBGGRR; times are ms.
  help                                 this list
  decks                                list decks, buttons and modifications
  add-deck ID NAME [from=DECK]         add a deck, empty or with copies of DECK's buttons -> DeckAdded
  set-deck DECK KEY=VALUE...           change a deck (deckName grid_x grid_y background_color background_image stretch) -> DeckUpdated
  rename-deck DECK NAME                same as set-deck DECK deckName=NAME -> DeckUpdated
  set-button BUTTON KEY=VALUE...       change a button in its deck (text color border image x y width height switch_deck button_duration ...) -> DeckUpdated
  add-button DECK BUTTON [KEY=VALUE...]  add a button to a deck -> DeckUpdated
  remove-button BUTTON                 remove a button from its deck -> DeckUpdated
  remove-deck DECK                     remove a deck -> DeckRemoved
  enable-deck DECK / disable-deck DECK set status 1 / 0 -> DeckStatusChanged
  order DECK DECK...                   put these decks first, in this order -> DecksOrderChanged
  mod BUTTON KEY=VALUE...              a script modifies a button (text color border image border_color font_color font_shadow) -> ButtonModified
  mod BUTTON reset                     drop the button's modifications -> ButtonModified
  switch DECK [panel=NAME]             panels show DECK (panel "" = all) -> SwitchDeck
  next [panel=NAME] / previous [panel=NAME]  -> SwitchDeckNext / SwitchDeckPrevious
  ask MESSAGE [default=TEXT] [timeout=MS] [var=NAME] [button=ID]     text input -> WaitForInput (waitForInput)
  confirm MESSAGE [timeout=MS] [var=NAME] [button=ID]                yes/no -> WaitForInput (waitForChoice)
  pick MESSAGE CHOICE CHOICE... [default=CHOICE] [timeout=MS] [var=NAME] [button=ID]  list -> WaitForInput (waitForMultiChoice)
      (prompt timeout defaults to 30000; 0 = none)
  press BUTTON / release BUTTON        run a button as if pressed / released
  replies                              the InputRequestReply answers received
  quit                                 stop (stdin only)
""".trimIndent()

private const val DEFAULT_PROMPT_TIMEOUT = 30_000L

internal fun runCommand(s: SammiStandIn, line: String): String {
    val words = tokenize(line)
    if (words.isEmpty()) return ""
    val rest = words.drop(1)
    fun arg(i: Int, usage: String) = rest.getOrNull(i) ?: throw IllegalArgumentException("usage: $usage")
    return when (words[0]) {
        "help" -> HELP
        "decks" -> s.locked { describe(s) }
        "replies" -> s.replies.joinToString("\n") { "#${it.requestId} ${it.type}: \"${it.input}\"" + if (it.matched) "" else " (no open prompt)" }
            .ifEmpty { "no replies yet" }

        "add-deck" -> {
            val (pos, opt) = split(rest, setOf("from"))
            require(pos.size == 2) { "usage: add-deck ID NAME [from=DECK]" }
            val (id, name) = pos
            s.locked {
                require(s.decks.none { it.deckId == id }) { "deck $id exists" }
                val source = opt["from"]?.let { s.decks[deckPosition(s, it)] }
                val buttons = source?.buttonList.orEmpty().map { b ->
                    b.copy(buttonId = "$id-${b.buttonId}").also { require(s.findButton(it.buttonId) == null) { "button ${it.buttonId} exists" } }
                }
                val deck = source?.copy(deckId = id, deckName = name, status = 1, buttonList = buttons) ?: DeckData(id, name)
                s.decks += deck
                s.event("DeckAdded", JsonObject(mapOf("deckData" to deckJson(deck, s.decks.lastIndex))))
                "added deck $id with ${buttons.size} button(s)"
            }
        }

        "set-deck", "rename-deck" -> {
            val deckId = arg(0, "${words[0]} DECK ...")
            val edits = if (words[0] == "rename-deck") {
                arg(1, "rename-deck DECK NAME")
                listOf("deckName" to rest.drop(1).joinToString(" "))
            } else pairs(rest.drop(1))
            s.locked {
                val position = deckPosition(s, deckId)
                s.decks[position] = edits.fold(s.decks[position]) { deck, (k, v) ->
                    edited(DeckData.serializer(), deck, k, v, setOf("deckId", "status"))
                }
                s.deckUpdated(position)
                "deck $deckId updated"
            }
        }

        "set-button" -> {
            val buttonId = arg(0, "set-button BUTTON KEY=VALUE...")
            val edits = pairs(rest.drop(1))
            s.locked {
                val (position, index) = buttonPosition(s, buttonId)
                val button = edits.fold(s.decks[position].buttonList[index]) { b, (k, v) ->
                    edited(ButtonData.serializer(), b, k, v, setOf("button_id"))
                }
                replaceButtons(s, position) { it[index] = button }
                "button $buttonId updated"
            }
        }

        "add-button" -> {
            val deckId = arg(0, "add-button DECK BUTTON [KEY=VALUE...]")
            val buttonId = arg(1, "add-button DECK BUTTON [KEY=VALUE...]")
            val edits = rest.drop(2).map { pair(it) }
            s.locked {
                val position = deckPosition(s, deckId)
                require(s.findButton(buttonId) == null) { "button $buttonId exists" }
                val deck = s.decks[position]
                val start = ButtonData(buttonId, text = buttonId, width = 1.0 / deck.gridX, height = 1.0 / deck.gridY)
                val button = edits.fold(start) { b, (k, v) -> edited(ButtonData.serializer(), b, k, v, setOf("button_id")) }
                replaceButtons(s, position) { it += button }
                "button $buttonId added to $deckId"
            }
        }

        "remove-button" -> {
            val buttonId = arg(0, "remove-button BUTTON")
            s.locked {
                val (position, index) = buttonPosition(s, buttonId)
                s.modifications.remove(buttonId)
                replaceButtons(s, position) { it.removeAt(index) }
                "button $buttonId removed"
            }
        }

        "remove-deck" -> {
            val deckId = arg(0, "remove-deck DECK")
            s.locked {
                val deck = s.decks.removeAt(deckPosition(s, deckId))
                deck.buttonList.forEach { s.modifications.remove(it.buttonId) }
                s.event("DeckRemoved", buildJsonObject {
                    put("deckData", buildJsonObject { put("deckId", deck.deckId); put("deckName", deck.deckName) })
                })
                "deck $deckId removed"
            }
        }

        "enable-deck", "disable-deck" -> {
            val deckId = arg(0, "${words[0]} DECK")
            val status = if (words[0] == "enable-deck") 1 else 0
            s.locked {
                val position = deckPosition(s, deckId)
                s.decks[position] = s.decks[position].copy(status = status)
                s.event("DeckStatusChanged", buildJsonObject { put("deckId", deckId); put("status", status) })
                "deck $deckId status $status"
            }
        }

        "order" -> {
            require(rest.isNotEmpty() && rest.size == rest.toSet().size) { "usage: order DECK DECK... (each once)" }
            s.locked {
                val first = rest.map { s.decks[deckPosition(s, it)] }
                val reordered = first + s.decks.filter { it !in first }
                s.decks.clear()
                s.decks += reordered
                s.event("DecksOrderChanged", JsonObject(mapOf("deckData" to JsonArray(reordered.map { deck ->
                    buildJsonObject { put("crc", crcOf(deck)); put("deckId", deck.deckId); put("deckName", deck.deckName) }
                }))))
                "deck order: " + reordered.joinToString(" ") { it.deckId }
            }
        }

        "mod" -> {
            val buttonId = arg(0, "mod BUTTON KEY=VALUE... | mod BUTTON reset")
            val reset = rest.drop(1) == listOf("reset")
            val change = if (reset) null else modification(pairs(rest.drop(1)))
            s.locked {
                require(s.findButton(buttonId) != null) { "no button $buttonId" }
                val mod = if (change == null) {
                    s.modifications.remove(buttonId)
                    Modification()
                } else {
                    (s.modifications[buttonId] ?: Modification()).merge(change).also { s.modifications[buttonId] = it }
                }
                s.event("ButtonModified", buildJsonObject { put("buttonId", buttonId); put("modifications", mod.toEventJson()) })
                val missing = mod.image?.takeIf { it.isNotEmpty() && it !in s.images }
                "button $buttonId " + (if (reset) "reset" else "modified") + (missing?.let { " (note: no image $it in images/)" } ?: "")
            }
        }

        "switch" -> {
            val (pos, opt) = split(rest, setOf("panel"))
            require(pos.size == 1) { "usage: switch DECK [panel=NAME]" }
            val known = s.locked { s.decks.any { it.deckId == pos[0] } }
            s.event("SwitchDeck", buildJsonObject { put("deckID", pos[0]); put("panelName", opt["panel"] ?: "") })
            "switch to ${pos[0]}" + if (known) "" else " (note: no such deck here)"
        }

        "next", "previous", "prev" -> {
            val (pos, opt) = split(rest, setOf("panel"))
            require(pos.isEmpty()) { "usage: ${words[0]} [panel=NAME]" }
            val type = if (words[0] == "next") "SwitchDeckNext" else "SwitchDeckPrevious"
            s.event(type, buildJsonObject { put("panelName", opt["panel"] ?: "") })
            type
        }

        "ask", "confirm", "pick" -> {
            val keys = if (words[0] == "confirm") setOf("timeout", "var", "button") else setOf("default", "timeout", "var", "button")
            val (pos, opt) = split(rest, keys)
            val commandName = mapOf("ask" to "waitForInput", "confirm" to "waitForChoice", "pick" to "waitForMultiChoice").getValue(words[0])
            val choices = if (words[0] == "pick") pos.drop(1) else null
            require(pos.isNotEmpty() && (choices == null || choices.isNotEmpty())) { "usage: ${words[0]} MESSAGE" + if (choices != null) " CHOICE CHOICE..." else "" }
            val message = if (choices == null) pos.joinToString(" ") else pos[0]
            val timeout = opt["timeout"]?.let { it.toLongOrNull() ?: throw IllegalArgumentException("timeout in ms") } ?: DEFAULT_PROMPT_TIMEOUT
            val id = s.prompt(commandName, message, choices, opt["default"], timeout, opt["var"] ?: "answer", opt["button"] ?: "")
            "asked #$id ($commandName)"
        }

        "press", "release" -> {
            val buttonId = arg(0, "${words[0]} BUTTON")
            val button = s.locked { s.findButton(buttonId) } ?: throw IllegalArgumentException("no button $buttonId")
            if (words[0] == "press") s.runPress(button) else s.runRelease(button)
            "${words[0]} $buttonId"
        }

        else -> throw IllegalArgumentException("unknown command '${words[0]}' (type help)")
    }
}

private fun deckPosition(s: SammiStandIn, deckId: String): Int =
    s.decks.indexOfFirst { it.deckId == deckId }.takeIf { it >= 0 } ?: throw IllegalArgumentException("no deck $deckId")

private fun buttonPosition(s: SammiStandIn, buttonId: String): Pair<Int, Int> {
    for ((position, deck) in s.decks.withIndex()) {
        val index = deck.buttonList.indexOfFirst { it.buttonId == buttonId }
        if (index >= 0) return position to index
    }
    throw IllegalArgumentException("no button $buttonId")
}

/** Changes a deck's button list and tells the clients (DeckUpdated). */
private fun replaceButtons(s: SammiStandIn, position: Int, change: (MutableList<ButtonData>) -> Unit) {
    val deck = s.decks[position]
    s.decks[position] = deck.copy(buttonList = deck.buttonList.toMutableList().also(change))
    s.deckUpdated(position)
}

private fun modification(edits: List<Pair<String, String>>): Modification = edits.fold(Modification()) { m, (k, v) ->
    fun number() = when (v) {
        "true" -> 1
        "false" -> 0
        else -> parseNumber(v).toInt()
    }
    when (k) {
        "text" -> m.copy(text = v)
        "color" -> m.copy(color = number())
        "border" -> m.copy(border = number())
        "image" -> m.copy(image = v)
        "border_color" -> m.copy(borderColor = number())
        "font_color" -> m.copy(fontColor = number())
        "font_shadow" -> m.copy(fontShadow = number())
        else -> throw IllegalArgumentException("mod keys: text color border image border_color font_color font_shadow")
    }
}

private fun describe(s: SammiStandIn): String = s.decks.joinToString("\n") { deck ->
    "${deck.deckId} \"${deck.deckName}\" status ${deck.status}, ${deck.gridX}x${deck.gridY}" +
        (if (deck.backgroundImage.isNotEmpty()) ", background ${deck.backgroundImage}" else "") +
        deck.buttonList.joinToString("") { b ->
            "\n  ${b.buttonId} \"${b.text}\" color 0x%06X".format(b.color) +
                (if (b.switchDeck.isNotEmpty()) ", switch_deck ${b.switchDeck}" else "") +
                (if (b.image.isNotEmpty()) ", image ${b.image}" else "") +
                (if (b.buttonDuration > 0) ", ${b.buttonDuration} ms" else "") +
                (s.modifications[b.buttonId]?.let { ", modified ${render(it.toEventJson())}" } ?: "")
        }
}

/** Every word must be KEY=VALUE. */
private fun pairs(words: List<String>): List<Pair<String, String>> {
    require(words.isNotEmpty()) { "give at least one KEY=VALUE" }
    return words.map { pair(it) }
}

private fun pair(word: String): Pair<String, String> {
    val at = word.indexOf('=')
    require(at > 0) { "expected KEY=VALUE, got '$word'" }
    return word.substring(0, at) to word.substring(at + 1)
}

/** Splits words into positional ones and KEY=VALUE options whose KEY is one of [keys]. */
private fun split(words: List<String>, keys: Set<String>): Pair<List<String>, Map<String, String>> {
    val (options, positional) = words.partition { it.substringBefore('=', "") in keys }
    return positional to options.associate { pair(it) }
}

/** Splits on blanks; "double quotes" group words (and may sit inside a word: text="a b"); \" is a quote inside quotes. */
internal fun tokenize(line: String): List<String> {
    val tokens = mutableListOf<String>()
    val word = StringBuilder()
    var inWord = false
    var quoted = false
    var i = 0
    while (i < line.length) {
        val c = line[i]
        when {
            quoted && c == '\\' && i + 1 < line.length -> word.append(line[++i])
            c == '"' -> { quoted = !quoted; inWord = true }
            !quoted && c.isWhitespace() -> if (inWord) { tokens += word.toString(); word.clear(); inWord = false }
            else -> { word.append(c); inWord = true }
        }
        i++
    }
    require(!quoted) { "unclosed quote" }
    if (inWord) tokens += word.toString()
    return tokens
}
