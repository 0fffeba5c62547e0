/*
 * Forwards monitoring calls to the Sentry SDK. Breadcrumbs and per-event tags go through
 * short-lived scopes. Session, user and trace data are written into the global scope, so later
 * events carry them. Exceptions of type CancellationException are dropped before capture. Trace
 * syncing reads only the last list entry, cast to FlowTrace.
 */
package app.monitoring

import ai.eltano.observability.core.MonitorClient
import app.trace.FlowTrace
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.protocol.User
import java.util.concurrent.CancellationException

/**
 * Android/mobile [MonitorClient] implementation backed by the Sentry mobile SDK.
 */
class SentryMonitorClient : MonitorClient {

    override fun addBreadcrumb(category: String, message: String, data: Map<String, String>) {
        // Every breadcrumb is recorded at INFO level whatever its category, and each data entry is
        // copied into the crumb as a string pair.
        val crumb = Breadcrumb()
        crumb.category = category
        crumb.message = message
        crumb.level = SentryLevel.INFO
        for ((key, value) in data) {
            crumb.setData(key, value)
        }
        Sentry.addBreadcrumb(crumb)
    }

    override fun bindSession(sessionId: String) {
        // configureScope writes the tag to the current scope, so every event captured afterwards
        // carries this session id until it is set again.
        Sentry.configureScope { scope -> scope.setTag("session_id", sessionId) }
    }

    override fun bindUser(userId: String?) {
        // A null or blank id clears the user.
        if (userId.isNullOrBlank()) {
            Sentry.setUser(null)
            // Also drop the auth method tag so the next anonymous session does not carry it.
            Sentry.configureScope { scope -> scope.removeTag("auth:method") }
            return
        }
        // Only the id is set on the user; all other User fields keep their defaults.
        val user = User()
        user.id = userId
        Sentry.setUser(user)
    }

    override fun captureBusinessError(
        category: String,
        message: String,
        data: Map<String, String>,
        fingerprint: List<String>,
    ) {
        // withScope confines the tags and fingerprint to this one captured message, so none of
        // them stay on the global scope.
        Sentry.withScope { scope ->
            scope.setTag("dispatch.kind", "business_error")
            scope.setTag("error.category", category)
            for ((key, value) in data) {
                // Data keys are set after the fixed tags, so a data key named error.category or
                // dispatch.kind replaces the value set above.
                scope.setTag(key, value)
            }
            // The given list decides how Sentry groups these messages, instead of its default
            // grouping.
            scope.setFingerprint(fingerprint)
            Sentry.captureMessage(message)
        }
    }

    override fun captureException(
        throwable: Throwable,
        category: String,
        data: Map<String, String>,
    ) {
        // Kotlin's coroutine CancellationException is an alias of this type, so coroutine
        // cancellations return here without being reported.
        if (throwable is CancellationException) return

        // Scoped the same way as captureBusinessError but with no fingerprint, so Sentry's default
        // grouping applies.
        Sentry.withScope { scope ->
            scope.setTag("error_category", category)
            for ((key, value) in data) {
                scope.setTag(key, value)
            }
            Sentry.captureException(throwable)
        }
    }

    /**
     * The last element must be a FlowTrace or null, because the cast fails for any other type.
     */
    override fun syncActiveTraces(traces: List<Any>) {
        // Attach the most recent trace to the scope together with the number of live traces.
        val last = traces.lastOrNull() as FlowTrace?
        Sentry.configureScope { scope ->
            if (last != null) {
                // The flow context is replaced only when a trace exists. With an empty list the
                // previous flow context stays and the count tag becomes 0.
                scope.setContexts(
                    "flow",
                    mapOf(
                        "flow_id" to last.id,
                        "sdk_step" to last.metadata["sdk_step"],
                        "last_endpoint" to last.metadata["last_endpoint"],
                        "last_status_class" to last.metadata["last_status_class"],
                    ),
                )
            }
            // Written on every call; three traces give the tag value 3.
            scope.setTag("flow.live_traces", traces.size.toString())
        }
    }
}
