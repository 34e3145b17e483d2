/*
 * Declares the kotlinx.serialization model for a button-modified event payload. The nested classes
 * follow the JSON nesting: op and data at the top, then eventType and eventData, then buttonId and
 * optional modifications.
 */
package com.renvitor.android.melratia.data.model.sammievent

import com.renvitor.android.melratia.utilities.DoubleToBooleanDeserializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ButtonModifiedEvent(
    val data: Data,
    val op: Double
) {
    @Serializable
    data class Data(
        val eventData: EventData,
        val eventType: String
    ) {
        /**
         * Modifications defaults to null, so a payload with only buttonId still decodes.
         */
        @Serializable
        data class EventData(
            val buttonId: String,
            val modifications: Modifications? = null
        ) {
            /**
             * Every property defaults to null, so any key the JSON omits decodes as null rather
             * than failing.
             */
            @Serializable
            data class Modifications(
                val image: String? = null,
                val text: String? = null,
                val border: Double? = null,
                val color: Double? = null,
                @SerialName("border_color") val borderColor: Double? = null,
                @SerialName("font_color") val fontColor: Double? = null,
                @SerialName("font_shadow")
                @Serializable(with = DoubleToBooleanDeserializer::class) // Apply custom deserializer
                val fontShadow: Boolean? = null
            )
        }
    }
}
