package ai.eltano.observability.core

import app.trace.BusinessError
import app.trace.MonitorBreadcrumbEvent
import kotlin.coroutines.cancellation.CancellationException

/**
 * Monitoring facade of the app: breadcrumbs, exceptions, business errors, the bound session and
 * user, and the live flow traces. [app.monitoring.SentryMonitorClient] implements it over Sentry.
 *
 * Every `data`/`tags` map ends up as string tags on the reported event.
 */
interface MonitorClient {

    fun addBreadcrumb(category: String, message: String, data: Map<String, String> = emptyMap())

    fun bindSession(sessionId: String)

    /** A null or blank id clears the bound user. */
    fun bindUser(userId: String?)

    fun captureBusinessError(
        category: String,
        message: String,
        data: Map<String, String> = emptyMap(),
        fingerprint: List<String> = listOf(category, message),
    )

    /** [tag] is the error category; [tags] are added as tags of the event. */
    fun captureException(throwable: Throwable, tag: String, tags: Map<String, String> = emptyMap())

    fun syncActiveTraces(traces: List<Any>)

    fun addBreadcrumb(event: MonitorBreadcrumbEvent) {
        addBreadcrumb(event.category, event.message, event.data)
    }

    /** The event's domain and stage are the category and message; its tags are the fingerprint. */
    fun captureBusinessError(event: BusinessError) {
        captureBusinessError(event.domain, event.stage, event.attributes, event.tags)
    }

    /** Reports [throwable] under [category] with the single tag [key]=[value]. */
    fun reportException(key: String, value: String, throwable: Throwable, category: String) {
        captureException(throwable, category, mapOf(key to value))
    }

    /**
     * Runs [block] as one traced operation: a breadcrumb marks its start and one its end with the
     * outcome and duration. A failure is reported with the span's tags and metadata and rethrown.
     */
    suspend fun <T> withOperationSpan(
        operation: String,
        kind: SpanKind,
        tags: Map<String, String> = emptyMap(),
        metadata: Map<String, String> = emptyMap(),
        block: suspend () -> T,
    ): T {
        val spanData = LinkedHashMap<String, String>()
        spanData.putAll(metadata)
        spanData.putAll(tags)
        spanData["span.kind"] = kind.name.lowercase()
        addBreadcrumb(CATEGORY_SPAN, "$operation started", spanData)
        val startedAt = System.currentTimeMillis()
        try {
            val result = block()
            addBreadcrumb(
                CATEGORY_SPAN,
                "$operation finished",
                spanData + mapOf("status" to "ok", "duration_ms" to (System.currentTimeMillis() - startedAt).toString()),
            )
            return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            val failed = spanData + mapOf(
                "status" to "error",
                "operation" to operation,
                "duration_ms" to (System.currentTimeMillis() - startedAt).toString(),
            )
            addBreadcrumb(CATEGORY_SPAN, "$operation failed", failed)
            captureException(e, tags["phase"] ?: CATEGORY_SPAN, failed)
            throw e
        }
    }

    /** Records an uploaded payload of [bytes] bytes of the given [type]. */
    fun recordUploadMetric(bytes: Long, type: String) {
        addBreadcrumb(CATEGORY_UPLOAD_METRIC, "uploaded $type", mapOf("bytes" to bytes.toString(), "upload.type" to type))
    }

    companion object {
        const val PHASE_UPLOAD: String = "upload"
        const val CATEGORY_SPAN: String = "span"
        const val CATEGORY_UPLOAD_METRIC: String = "metric.upload"
    }
}
