package ai.eltano.server

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Device server
 */
interface DeviceServer {
    /**
     * Hardware Firmware Information Interface
     */
    @GET("device/get_firmware_info")
    suspend fun getFirmwareInfo(
        @Query("name") name: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.FirmwareInfoRes>>

    /**
     * Get device binding status
     */
    @GET("device/get_bind_status")
    suspend fun getBindStatus(
        @Query("serial_number") serialNumber: String? = null,
        @Query("mac_address") macAddress: String? = null,
        @Query("type") type: Int? = null
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.request.DeviceBindStatusReq?>>

    /**
     * Check the device firmware version
     */
    @POST("device/check_firmware_version")
    suspend fun checkFirmwareVersion(
        @Body req: ai.eltano.server.model.request.FirmwareCheckReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.FirmwareCheckRes?>>

    /**
     * Create a hardware device
     */
    @POST("device")
    suspend fun createDevice(
        @Body req: ai.eltano.server.model.request.DeviceCreateReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<ai.eltano.server.model.response.DeviceIdRes?>>

    /**
     * List hardware devices
     */
    @GET("device")
    suspend fun listDevices(): retrofit2.Response<ai.eltano.server.model.BaseResult<List<ai.eltano.server.model.response.DeviceItemRes>>>

    /**
     * Edit Hardware Information
     */
    @PATCH("device/{id}")
    suspend fun updateDevice(
        @Path("id") id: String, @Body req: ai.eltano.server.model.request.DeviceUpdateReq
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>

    /**
     * Delete a hardware device
     */
    @DELETE("device/{id}")
    suspend fun deleteDevice(
        @Path("id") id: String
    ): retrofit2.Response<ai.eltano.server.model.BaseResult<Any?>>
}
