/*
 * Event record with a type, timestamp and display text, plus an optional uri and flag.
 */
package app.event

import ai.eltano.service.model.FlagData

data class EventItem(
    val type: String,
    val time: Long,
    val timeText: String,
    val uri: String? = null,
    val flag: FlagData? = null
)
