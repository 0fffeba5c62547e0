package ai.eltano.observability.core

/** The role of a traced operation in [MonitorClient.withOperationSpan]. */
enum class SpanKind {
    INTERNAL,
    CLIENT,
    SERVER,
    PRODUCER,
    CONSUMER,
}
