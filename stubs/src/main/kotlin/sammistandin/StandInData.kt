// Part of the SAMMI stand-in (see SammiStandIn.kt): a replacement for SAMMI used by tests and
// manual runs. It is not part of the program.
//
// This file holds the decks and buttons the stand-in keeps in memory, how they are loaded from the
// data file, and how JSON text is written with the ": " and ", " separators the client looks for.
package sammistandin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.util.zip.CRC32

/**
 * One button, with the keys of the client's deck models. Colours are 0xBBGGRR integers, flags are
 * 0/1, x/y/width/height are fractions (0..1) of the deck, durations are milliseconds, image is a
 * bare file name from the images folder, switch_deck is a deck id or "Next Deck" /
 * "Previous Deck" / "History Forward" / "History Backward".
 */
@Serializable
data class ButtonData(
    @SerialName("button_id") val buttonId: String,
    val text: String = "",
    val color: Int = 0x404040,
    @SerialName("is_transparent") val isTransparent: Int = 0,
    val border: Int = 2,
    @SerialName("border_color") val borderColor: Int = 0xFFFFFF,
    @SerialName("font_color") val fontColor: Int = 0xFFFFFF,
    @SerialName("font_shadow") val fontShadow: Int = 1,
    val image: String = "",
    val stretch: Int = 0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val width: Double = 0.25,
    val height: Double = 0.25,
    @SerialName("switch_deck") val switchDeck: String = "",
    @SerialName("group_id") val groupId: String = "",
    @SerialName("press_type") val pressType: Int = 0,
    val overlappable: Int = 0,
    val queueable: Int = 0,
    @SerialName("button_duration") val buttonDuration: Long = 0,
    @SerialName("release_duration") val releaseDuration: Long = 0,
    val functions: Int = 0,
    @SerialName("init_variable") val initVariable: String = "",
)

/** One deck. status 1 = enabled, 0 = disabled. */
@Serializable
data class DeckData(
    val deckId: String,
    val deckName: String,
    val status: Int = 1,
    @SerialName("grid_x") val gridX: Int = 4,
    @SerialName("grid_y") val gridY: Int = 3,
    @SerialName("background_color") val backgroundColor: Int = 0x404040,
    @SerialName("background_image") val backgroundImage: String = "",
    val stretch: Int = 0,
    @SerialName("button_list") val buttonList: List<ButtonData> = emptyList(),
)

/**
 * A button's modification as a running script leaves it (SAMMI keeps these apart from the deck
 * data). null = not modified.
 */
data class Modification(
    val text: String? = null,
    val color: Int? = null,
    val border: Int? = null,
    val image: String? = null,
    val borderColor: Int? = null,
    val fontColor: Int? = null,
    val fontShadow: Int? = null,
) {
    /** Values set in [newer] replace those here. */
    fun merge(newer: Modification) = Modification(
        newer.text ?: text, newer.color ?: color, newer.border ?: border, newer.image ?: image,
        newer.borderColor ?: borderColor, newer.fontColor ?: fontColor, newer.fontShadow ?: fontShadow,
    )

    /** The keys of a ButtonModified event (snake_case, flags as 0/1). */
    fun toEventJson() = buildJsonObject {
        text?.let { put("text", it) }
        color?.let { put("color", it) }
        border?.let { put("border", it) }
        image?.let { put("image", it) }
        borderColor?.let { put("border_color", it) }
        fontColor?.let { put("font_color", it) }
        fontShadow?.let { put("font_shadow", it) }
    }

    /**
     * The keys of a GetModifications entry (camelCase). The client reads a missing fontShadow as
     * true and a plain boolean only, so it is always written, from the button when not modified.
     */
    fun toResponseJson(button: ButtonData) = buildJsonObject {
        text?.let { put("text", it) }
        color?.let { put("color", it) }
        border?.let { put("border", it) }
        image?.let { put("image", it) }
        borderColor?.let { put("borderColor", it) }
        fontColor?.let { put("fontColor", it) }
        put("fontShadow", (fontShadow ?: button.fontShadow) != 0)
    }
}

@Serializable
private class DataFile(val decks: List<DeckData>)

internal val dataJson = Json { encodeDefaults = true }

/** Reads the decks from the data file (format: {"decks": [DeckData, ...]}). */
internal fun loadDecks(file: File): List<DeckData> {
    val decks = dataJson.decodeFromString(DataFile.serializer(), file.readText()).decks
    val deckIds = decks.map { it.deckId }
    val buttonIds = decks.flatMap { d -> d.buttonList.map { it.buttonId } }
    require(deckIds.size == deckIds.toSet().size) { "deck ids repeat in $file" }
    require(buttonIds.size == buttonIds.toSet().size) { "button ids repeat in $file" }
    return decks
}

/** Reads every file of the images folder, by bare file name. */
internal fun loadImages(folder: File): Map<String, ByteArray> =
    (folder.listFiles() ?: emptyArray()).filter { it.isFile }.associate { it.name to it.readBytes() }

/** A checksum of the deck's content; it changes whenever the deck does. */
internal fun crcOf(deck: DeckData): Long =
    CRC32().apply { update(dataJson.encodeToString(DeckData.serializer(), deck).toByteArray()) }.value

/**
 * The deckData object of GetDeck, DeckAdded and DeckUpdated: every key the client's three deck
 * models read, plus crc, "on" (= status) and each button's "deck" (the deck's position).
 */
internal fun deckJson(deck: DeckData, position: Int): JsonObject {
    val base = dataJson.encodeToJsonElement(DeckData.serializer(), deck).jsonObject
    val buttons = deck.buttonList.map { button ->
        val fields = dataJson.encodeToJsonElement(ButtonData.serializer(), button).jsonObject
        JsonObject(linkedMapOf<String, JsonElement>("deck" to JsonPrimitive(position)) + fields)
    }
    return JsonObject(
        linkedMapOf<String, JsonElement>(
            "deckId" to JsonPrimitive(deck.deckId),
            "deckName" to JsonPrimitive(deck.deckName),
            "crc" to JsonPrimitive(crcOf(deck)),
            "on" to JsonPrimitive(deck.status),
        ) + base + ("button_list" to JsonArray(buttons))
    )
}

/**
 * Returns a copy of [value] with [key] (its serial name) set from the text [raw]: a string key
 * takes the text as it is, a number key takes a decimal or 0x-hex number.
 */
internal fun <T> edited(serializer: KSerializer<T>, value: T, key: String, raw: String, locked: Set<String>): T {
    val fields = dataJson.encodeToJsonElement(serializer, value).jsonObject
    val old = fields[key]
    require(old is JsonPrimitive && key !in locked) {
        "cannot set '$key'; keys: " + fields.filter { it.value is JsonPrimitive && it.key !in locked }.keys.joinToString(" ")
    }
    val new = if (old.isString) JsonPrimitive(raw) else JsonPrimitive(parseNumber(raw))
    return try {
        dataJson.decodeFromJsonElement(serializer, JsonObject(fields + (key to new)))
    } catch (e: Exception) {
        throw IllegalArgumentException("bad value for $key: $raw")
    }
}

/** Decimal, 0x-hex (e.g. a 0xBBGGRR colour) or a fraction. */
internal fun parseNumber(raw: String): Number {
    val hex = raw.removePrefix("0x").removePrefix("0X")
    return when {
        hex != raw -> hex.toLongOrNull(16)
        else -> raw.toLongOrNull() ?: raw.toDoubleOrNull()
    } ?: throw IllegalArgumentException("not a number: $raw")
}

/** JSON text with ": " after keys and ", " between members, as the client's substring tests need. */
internal fun render(element: JsonElement): String = when (element) {
    is JsonObject -> element.entries.joinToString(", ", "{", "}") { (k, v) -> JsonPrimitive(k).toString() + ": " + render(v) }
    is JsonArray -> element.joinToString(", ", "[", "]") { render(it) }
    else -> element.toString()
}

/** The choices of a waitForMultiChoice prompt: a string that holds a JSON array. */
internal fun choicesText(choices: List<String>): String = render(JsonArray(choices.map { JsonPrimitive(it) }))
