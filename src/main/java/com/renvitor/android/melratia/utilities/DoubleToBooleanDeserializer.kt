/*
 * Reads a JSON boolean that may arrive as true/false or as a number, treating any nonzero number
 * as true. It requires a JSON decoder because it casts to one, and encoding always writes a plain
 * boolean.
 */
package com.renvitor.android.melratia.utilities

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

object DoubleToBooleanDeserializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("DoubleAsBoolean", PrimitiveKind.BOOLEAN)

    override fun deserialize(decoder: Decoder): Boolean {
        val input = (decoder as JsonDecoder).decodeJsonElement()

        // Both checks read the primitive's content, so quoted "true" or "3" also parse, while
        // null, objects and arrays fall through to false.
        return when {
            input is JsonPrimitive && input.booleanOrNull != null -> input.boolean
            // For example, 1.0 or -2 gives true and 0 gives false.
            input is JsonPrimitive && input.doubleOrNull != null -> input.doubleOrNull != 0.0
            else -> false // Default value
        }
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        return encoder.encodeBoolean(value)
    }
}
