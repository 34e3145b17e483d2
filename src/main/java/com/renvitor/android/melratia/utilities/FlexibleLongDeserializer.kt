package com.renvitor.android.melratia.utilities

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

/**
 * Reads a number, or text holding a number, as Long. Fractions are cut off, so 7.0 and "7" both
 * give 7.
 */
object FlexibleLongDeserializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleLong", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long {
        // The cast throws unless decoding JSON.
        val input = (decoder as JsonDecoder).decodeJsonElement()
        return input.toFlexibleLong() ?: throw SerializationException("Expected a number, got $input")
    }

    override fun serialize(encoder: Encoder, value: Long) {
        return encoder.encodeLong(value)
    }
}

/**
 * Same reading as FlexibleLongDeserializer, but null, or text that holds no number, gives null.
 */
object FlexibleNullableLongDeserializer : KSerializer<Long?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FlexibleNullableLong", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long? {
        // The cast throws unless decoding JSON.
        return (decoder as JsonDecoder).decodeJsonElement().toFlexibleLong()
    }

    override fun serialize(encoder: Encoder, value: Long?) {
        return if (value == null) encoder.encodeNull() else encoder.encodeLong(value)
    }
}

// JSON null has the content "null", which holds no number, so it gives null too.
private fun kotlinx.serialization.json.JsonElement.toFlexibleLong(): Long? =
    (this as? JsonPrimitive)?.let { it.content.trim().toLongOrNull() ?: it.doubleOrNull?.toLong() }
