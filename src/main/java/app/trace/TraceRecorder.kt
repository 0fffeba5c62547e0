/*
 * Keeps active flow traces in insertion order and sends the whole list to the monitor client after
 * each change. Traces start under a caller-given id, which merges into an existing trace, or under
 * a random UUID, and end by id. Metadata is filtered before storage.
 */
package app.trace

import ai.eltano.observability.core.MonitorClient
import java.util.UUID

class TraceRecorder(
    private val monitorClient: MonitorClient,
) {
    private val clock: () -> Long = System::currentTimeMillis
    private val lock = Any()
    private val activeTraces = linkedMapOf<String, FlowTrace>()

    fun startOrResumeTrace(
        traceId: String,
        name: String,
        metadata: Map<String, String>,
    ): FlowTrace {
        val sanitized = sanitizeMetadata(metadata)
        return synchronized(lock) {
            // Removing and then reinserting moves a resumed trace to the end of the linked map's
            // order.
            val existing = activeTraces.remove(traceId)
            val trace = if (existing != null) {
                // The name argument is ignored here, and the original start time is kept; new keys
                // override old ones, so {a=1} plus {a=2} gives a=2.
                existing.copy(metadata = existing.metadata + sanitized)
            } else {
                FlowTrace(
                    id = traceId,
                    name = name,
                    startedAtMs = clock(),
                    metadata = sanitizeMetadata(sanitized),
                )
            }
            activeTraces[trace.id] = trace
            publishActiveTraces()
            trace
        }
    }

    fun endTrace(traceId: String) {
        synchronized(lock) {
            // Unknown ids change nothing, so no sync is sent.
            if (activeTraces.remove(traceId) != null) {
                publishActiveTraces()
            }
        }
    }

    fun createTrace(
        name: String,
        metadata: Map<String, String>,
    ): FlowTrace {
        val trace = FlowTrace(
            id = UUID.randomUUID().toString(),
            name = name,
            startedAtMs = clock(),
            metadata = sanitizeMetadata(metadata),
        )
        synchronized(lock) {
            activeTraces[trace.id] = trace
            publishActiveTraces()
        }
        return trace
    }

    private fun publishActiveTraces() {
        // Runs inside the lock, so the copied list is a consistent snapshot.
        monitorClient.syncActiveTraces(activeTraces.values.toList())
    }

    private companion object {
        val SENSITIVE_KEYS = setOf(
            "recognition_text",
            "transcript",
            "image_uri",
            "audio_path",
            "recording_path",
            "upload_url",
            "cookie",
            "token",
        )

        // Drops entries whose key contains a sensitive word and caps values at 200 chars.
        fun sanitizeMetadata(metadata: Map<String, String>): Map<String, String> {
            return metadata
                .filterKeys { key ->
                    val lower = key.lowercase()
                    // Substring match on the lowercased key, so "authToken" is dropped.
                    SENSITIVE_KEYS.none { lower.contains(it) }
                }
                .mapValues { (_, value) -> value.take(200) }
        }
    }
}
