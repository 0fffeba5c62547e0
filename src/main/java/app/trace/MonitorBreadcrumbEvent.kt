/*
 * Holds a monitoring breadcrumb's category, message and string key-value data.
 */
package app.trace

data class MonitorBreadcrumbEvent(
    val category: String,
    val message: String,
    val data: Map<String, String>,
)
