package app.trace

/**
 * A business failure reported through `MonitorClient.captureBusinessError`: the [domain] it
 * belongs to (the error category), the [stage] or short message where it happened, and its
 * string [attributes], which become tags of the event, and the [tags] that group it (its
 * fingerprint).
 */
data class BusinessError(
    val domain: String,
    val stage: String,
    val attributes: Map<String, String> = emptyMap(),
    val tags: List<String> = listOf(domain, stage),
)
