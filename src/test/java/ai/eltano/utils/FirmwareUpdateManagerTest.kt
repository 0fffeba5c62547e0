/*
 * Tests FirmwareUpdateManager.resolveUpdate against a fake DeviceRepository and a proxy
 * MonitorClient. The fake records each firmware check request and returns a swappable result. The
 * proxy collects the tag of each captureException call. The test checks how a response maps to an
 * UpdateDecision, that a repeat call for the same device and version is served without a second
 * request, and that a failed check gives null and is reported once.
 */
package ai.eltano.utils

import ai.eltano.device.DeviceType
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.model.request.DeviceBindStatusReq
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq
import ai.eltano.server.model.response.DeviceIdRes
import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.server.model.response.FirmwareCheckRes
import ai.eltano.server.model.response.FirmwareInfoRes
import com.squareup.moshi.Moshi
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FirmwareUpdateManagerTest {

    /**
     * Only checkFirmwareVersion is implemented; any other repository call throws and fails the
     * test.
     */
    private class FakeRepository(var response: Result<FirmwareCheckRes?>) : DeviceRepository {
        val requests = mutableListOf<FirmwareCheckReq>()
        override suspend fun listDevices(): Result<List<DeviceItemRes>> = throw UnsupportedOperationException()
        override suspend fun createDevice(request: DeviceCreateReq): Result<DeviceIdRes> = throw UnsupportedOperationException()
        override suspend fun updateDevice(deviceId: String, request: DeviceUpdateReq): Result<Unit> = throw UnsupportedOperationException()
        override suspend fun deleteDevice(deviceId: String): Result<Unit> = throw UnsupportedOperationException()
        override suspend fun getBindStatus(deviceId: String?, model: String, version: Int?): Result<DeviceBindStatusReq?> = throw UnsupportedOperationException()
        override suspend fun checkFirmwareVersion(request: FirmwareCheckReq): Result<FirmwareCheckRes?> {
            requests += request
            return response
        }
        override suspend fun getFirmwareInfo(deviceId: String): Result<FirmwareInfoRes> = throw UnsupportedOperationException()
    }

    private val captured = mutableListOf<String>()
    /**
     * A dynamic proxy answers every MonitorClient call with null. For captureException it keeps
     * args[1], which is the tag parameter.
     */
    private val monitor = Proxy.newProxyInstance(
        MonitorClient::class.java.classLoader, arrayOf(MonitorClient::class.java)
    ) { _, method, args ->
        if (method.name == "captureException") captured += args[1] as String
        null
    } as MonitorClient

    @Test
    fun resolveUpdateMapsResponseAndCachesPerVersion() = runBlocking {
        // The size arrives as the string "2048" and shows up as 2048L in the decision.
        val info = FirmwareInfoRes(7, "1.2.0", "https://x/fw.bin", "fw", "fixes", "2048")
        val repo = FakeRepository(Result.success(FirmwareCheckRes(true, true, info)))
        val manager = FirmwareUpdateManager(repo, monitor, Moshi.Builder().build())

        val decision = manager.resolveUpdate(DeviceType.SCRIBE, "1.1.0")
        assertEquals(UpdateDecision(true, true, "1.2.0", "fixes", "https://x/fw.bin", 2048L), decision)
        // The request carries the device type's prefix and the current version, not the target
        // one.
        assertEquals(FirmwareCheckReq(DeviceType.SCRIBE.prefix, "1.1.0"), repo.requests.single())

        // A second call for the same device and version is served from the cache.
        repo.response = Result.failure(IllegalStateException("offline"))
        // The repository now fails, yet the same decision comes back, and the request count stays
        // at 1.
        assertEquals(decision, manager.resolveUpdate(DeviceType.SCRIBE, "1.1.0"))
        assertEquals(1, repo.requests.size)

        // Another version is fetched; its failure gives null and is reported.
        assertNull(manager.resolveUpdate(DeviceType.SCRIBE, "1.0.0"))
        // Exactly one report: the uncached 1.0.0 failure. The cached call reported nothing.
        assertEquals(listOf("ota.resolve_update"), captured)
    }
}
