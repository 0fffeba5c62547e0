/*
 * Declares suspending device calls: listing, create, update and delete by string id, bind-status
 * lookup, and firmware check and info. Every result is wrapped in Result.
 */
package ai.eltano.repository

import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.DeviceBindStatusReq
import ai.eltano.server.model.request.FirmwareCheckReq
import ai.eltano.server.model.response.DeviceIdRes
import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.server.model.response.FirmwareCheckRes
import ai.eltano.server.model.response.FirmwareInfoRes

interface DeviceRepository {

    suspend fun listDevices(): Result<List<DeviceItemRes>>

    suspend fun createDevice(request: DeviceCreateReq): Result<DeviceIdRes>

    suspend fun updateDevice(
        deviceId: String,
        request: DeviceUpdateReq
    ): Result<Unit>

    suspend fun deleteDevice(deviceId: String): Result<Unit>

    /**
     * deviceId may be null and version defaults to null. A successful Result may still hold null,
     * and its payload type is DeviceBindStatusReq.
     */
    suspend fun getBindStatus(
        deviceId: String?,
        model: String,
        version: Int? = null
    ): Result<DeviceBindStatusReq?>

    /**
     * Success may also carry null here.
     */
    suspend fun checkFirmwareVersion(
        request: FirmwareCheckReq
    ): Result<FirmwareCheckRes?>

    suspend fun getFirmwareInfo(
        deviceId: String
    ): Result<FirmwareInfoRes>
}
