/*
 * Holds a formatted time split into leading marker, clock digits and trailing marker.
 */
package app.datetime

data class FormattedTimeParts(
    val leadingPart: String,
    val timePart: String,
    val trailingPart: String
)
