/*
 * Holds one traced flow's id, name, start time in milliseconds and metadata.
 */
package app.trace

data class FlowTrace(
    val id: String,
    val name: String,
    val startedAtMs: Long,
    val metadata: Map<String, String>,
)
