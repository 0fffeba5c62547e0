package tracking

import app.trace.BusinessError
import app.trace.MonitorBreadcrumbEvent

/**
 * Monitoring events of the Scribe server bind (ScribeBindCoroutine): a breadcrumb when the bind
 * starts and when it succeeds, a business error when it fails. Same shape as the connection
 * breadcrumbs of ScribeConnectionViewModel ("scribe.connection.*", source "scribe").
 */
object ScribeTracking {

    fun bindStartBreadcrumb(deviceName: String, addressSuffix: String, connectSource: String): MonitorBreadcrumbEvent =
        MonitorBreadcrumbEvent(
            "scribe.bind.start",
            "Scribe 绑定开始",
            mapOf(
                "source" to "scribe",
                "device_name" to deviceName,
                "device_address_suffix" to addressSuffix,
                "connect_source" to connectSource,
                "stage" to "bind",
            ),
        )

    fun bindSuccessBreadcrumb(deviceName: String, addressSuffix: String, bindType: String): MonitorBreadcrumbEvent =
        MonitorBreadcrumbEvent(
            "scribe.bind.success",
            "Scribe 绑定成功",
            mapOf(
                "source" to "scribe",
                "device_name" to deviceName,
                "device_address_suffix" to addressSuffix,
                "bind_type" to bindType,
                "stage" to "bind",
            ),
        )

    fun bindFailedError(deviceName: String, connectSource: String): BusinessError =
        BusinessError(
            "scribe",
            "bind_failed",
            mapOf(
                "device_name" to deviceName,
                "connect_source" to connectSource,
            ),
        )
}
