package ai.eltano.repository

import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq

interface DeviceRepository {

    suspend fun listDevices(): Result<ApiResponse<DeviceListRes>>

    suspend fun createDevice(request: DeviceCreateReq): Result<ApiResponse<DeviceAddRes>>

    suspend fun updateDevice(
        deviceId: String,
        request: DeviceUpdateReq
    ): Result<ApiResponse<DeviceRes>>

    /**
     * On success this carries no data, since Nothing? holds only null.
     */
    suspend fun deleteDevice(deviceId: String): Result<ApiResponse<Nothing?>>

    /**
     * deviceId may be null and version defaults to null; only model is required.
     */
    suspend fun getBindStatus(
        deviceId: String?,
        model: String,
        version: Int? = null
    ): Result<ApiResponse<DeviceStatusRes>>

    suspend fun checkFirmwareVersion(
        request: FirmwareCheckReq
    ): Result<ApiResponse<FirmwareCheckRes>>

    /**
     * deviceId may be null here too.
     */
    suspend fun getFirmwareInfo(
        deviceId: String?
    ): Result<ApiResponse<DeviceFirmwareInfoRes>>
}
