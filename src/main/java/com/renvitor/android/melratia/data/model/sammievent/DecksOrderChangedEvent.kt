/*
 * Kotlinx-serialization models for a deck-order event: an envelope holding an "op" number and
 * "data", which carries an event type string and a list of decks, each with an id, a name and a
 * crc.
 */
package com.renvitor.android.melratia.data.model.sammievent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DecksOrderChangedEvent(
	@SerialName("data")
	val data: Data,
	@SerialName("op")
	val op: Double,
) {
	@Serializable
	data class Data(
		@SerialName("eventData")
		val eventData: EventData,
		@SerialName("eventType")
		val eventType: String,
	) {
		/**
		 * Only deckData has a default, so a payload without that key decodes as an empty list,
		 * while every other field must be present.
		 */
		@Serializable
		data class EventData(
			@SerialName("deckData")
			val deckData: List<DeckData> = emptyList(),
		) {
			@Serializable
			data class DeckData(
				@SerialName("crc")
				val crc: Double,
				@SerialName("deckId")
				val deckId: String,
				@SerialName("deckName")
				val deckName: String,
			)
		}
	}
}
