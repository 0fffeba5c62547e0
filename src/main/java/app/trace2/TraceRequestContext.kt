/*
 * Holds the trace id carried with a request as an immutable value.
 */
package app.trace2

data class TraceRequestContext(
    val traceId: String
)
