import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

object DoubleToBooleanDeserializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DoubleAsBoolean", PrimitiveKind.BOOLEAN)

    override fun deserialize(decoder: Decoder): Boolean {
        // The cast means this serializer only works with the Json format; any other decoder throws
        // ClassCastException here.
        val input: JsonElement = (decoder as JsonDecoder).decodeJsonElement()
        return when {
            // The boolean check runs before the number check, so real true/false values are
            // returned as they are.
            input is JsonPrimitive && input.booleanOrNull != null -> input.boolean // If it's already a boolean, return it
            // For example 1 or 0.5 gives true, and 0 or -0.0 gives false. Null, arrays, objects
            // and other strings fall to false.
            input is JsonPrimitive && input.doubleOrNull != null -> input.doubleOrNull != 0.0 // Convert double to boolean (0.0 = false, nonzero = true)
            else -> false // Default fallback
        }
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeBoolean(value) // Encode normally as Boolean
    }
}
