package app.monitoring

import ai.eltano.observability.core.MonitorClient

/**
 * Reports [exception] to [monitorClient] under [category] with the single tag [key]=[value]
 * (the Kotlin face of `app.work.WorkTypes.captureWithTag`).
 */
fun reportException(key: String, value: String, monitorClient: MonitorClient, exception: Throwable, category: String) {
    monitorClient.captureException(exception, category, mapOf(key to value))
}
