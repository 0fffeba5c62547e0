/*
 * Sends this device's hardware and build details to the server, keyed by the client id saved in
 * the user session. When no id is present the call is skipped without a request or report. Any
 * failure is logged and reported to the monitor under "startup.update_client".
 */
package app.flow

import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.AppServer
import ai.eltano.server.model.request.ClientUpdateReq
import ai.eltano.utils.UserSession
import timber.log.Timber

class StartupClientReporter(
    private val appServer: AppServer,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val monitorClient: MonitorClient
) {
    suspend fun updateClientInfo() {
        runCatching {
            val userInfo = UserSession.getUserInfo()
            val clientId = userInfo?.clientInfo?.id
            if (clientId == null) {
                Timber.d("StartupClientReporter: client_info.id not available, skip")
                // Because runCatching is inline, this return exits updateClientInfo itself, so a
                // missing id is neither a failure nor reported.
                return
            }
            // The id is passed separately, and the body carries only DeviceInfoProvider readings.
            appServer.updateClient(
                clientId,
                ClientUpdateReq(
                    cpuArchitecture = deviceInfoProvider.cpuArchitecture,
                    version = deviceInfoProvider.appVersion,
                    isTestflight = deviceInfoProvider.isTestFlight,
                    isPrisonBreak = deviceInfoProvider.isRooted,
                    totalDiskSpace = deviceInfoProvider.totalDiskSpace,
                    totalMemory = deviceInfoProvider.totalMemory,
                    screenBrightness = deviceInfoProvider.screenBrightness,
                    screenRefreshRate = deviceInfoProvider.screenRefreshRate,
                )
            )
        }.onFailure { error ->
            Timber.w(error, "StartupClientReporter.updateClientInfo failed")
            monitorClient.captureException(error, "startup.update_client", emptyMap())
        }
    }
}
