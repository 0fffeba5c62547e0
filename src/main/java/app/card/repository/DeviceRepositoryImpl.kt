/*
 * Wraps each DeviceServer call in a Result so that callers get a success or a failure value
 * instead of an exception. Most methods pass the Retrofit response through toData. It turns an
 * HTTP error into a plain Exception, a body that is not a business success into a
 * BusinessException, and a good body into its data. Exceptions thrown during a call go through
 * resolveException and come back as failures. getFirmwareInfo skips toData, checks code 2000
 * itself, and is the only method that hands failures to reportException with monitorClient.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.DeviceServer
import ai.eltano.server.model.BaseResult
import ai.eltano.server.model.BusinessException
import ai.eltano.server.model.request.DeviceCreateReq
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq
import ai.eltano.server.model.response.DeviceIdRes
import ai.eltano.server.model.resolveException
import retrofit2.Response
import state.c_2
import kotlin.coroutines.cancellation.CancellationException
import app.monitoring.reportException

/**
 * 用途：
 * 设备仓库实现。通过 Retrofit DeviceServer 实现接口契约，不操作 UI。
 *
 * 行为说明：
 * - 返回 Result.success(data) / Result.failure(exception)。
 */
class DeviceRepositoryImpl(
    private val server: DeviceServer,
    private val monitorClient: MonitorClient
) : DeviceRepository {

    /**
     * 方法说明：创建设备绑定请求。
     *
     * 参数说明：
     * @param req 创建设备绑定请求体。
     *
     * 返回值说明：
     * @return Result<Unit>：成功时为后端数据，失败时包含业务/网络异常。
     *
     * 调用链（下）：
     * - server.createDevice(req) -> 后端创建设备绑定。
     */
    override suspend fun createDevice(req: DeviceCreateReq): Result<DeviceIdRes> {
        return try {
            val response = server.createDevice(req)
            // mapCatching runs only when toData succeeded. Anything requireNotNull throws becomes
            // a failure instead of escaping.
            response.toData().mapCatching { requireNotNull(it) { "Server returned success but data is null" } }
        } catch (e: Exception) {
            // Rethrowing cancellation lets a cancelled coroutine stop normally instead of being
            // returned as an ordinary failed request.
            if (e is CancellationException) throw e
            // The converted exception, not the raw one, is both given to c_2.a.d and returned to
            // the caller.
            val ex = e.resolveException()
            c_2.a.d(ex, "Network Request Failed")
            Result.failure(ex)
        }
    }

    /**
     * 方法说明：删除设备绑定。
     *
     * 参数说明：
     * @param deviceId 设备 ID。
     *
     * 返回值说明：
     * @return Result<Unit>：成功时为 Unit，失败时包含业务/网络异常。
     *
     * 调用链（下）：
     * - server.deleteDevice(deviceId) -> 后端删除设备绑定。
     */
    override suspend fun deleteDevice(deviceId: String): Result<Unit> {
        return try {
            val response = server.deleteDevice(deviceId)
            val data = response.toData()
            // map { } discards whatever data the backend sent and keeps only the outcome, giving
            // Result<Unit>. A failure from toData passes through unchanged.
            data.map { }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            val ex = e.resolveException()
            c_2.a.d(ex, "Network Request Failed")
            Result.failure(ex)
        }
    }

    /**
     * 方法说明：更新设备信息。
     *
     * 参数说明：
     * @param deviceId 设备 ID。
     * @param req 更新请求体。
     *
     * 返回值说明：
     * @return Result<Unit>：成功时为 Unit，失败时包含业务/网络异常。
     *
     * 调用链（下）：
     * - server.updateDevice(deviceId, req) -> 后端更新设备信息。
     */
    override suspend fun updateDevice(deviceId: String, req: DeviceUpdateReq): Result<Unit> {
        return try {
            val response = server.updateDevice(deviceId, req)
            val data = response.toData()
            data.map { }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            val ex = e.resolveException()
            c_2.a.d(ex, "Network Request Failed")
            Result.failure(ex)
        }
    }

    /**
     * 方法说明：获取设备列表。
     *
     * 返回值说明：
     * @return 成功时包含设备列表；失败时包含业务/网络异常。
     *
     * 调用链（下）：
     * - server.listDevices() -> 后端返回设备列表。
     */
    override suspend fun listDevices() = try {
        // No return type is declared, so it is inferred from toData and Result.failure. It is a
        // Result of whatever data type server.listDevices declares.
        val response = server.listDevices()
        response.toData()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        val ex = e.resolveException()
        c_2.a.d(ex, "Network Request Failed")
        Result.failure(ex)
    }

    /**
     * 方法说明：查询绑定状态。
     *
     * 参数说明：
     * @param deviceId 设备 ID。
     * @param bindCode 绑定码。
     * @param type 查询类型。
     *
     * 返回值说明：
     * @return 成功时包含绑定状态；失败时包含业务/网络异常。
     *
     * 调用链（下）：
     * - server.getBindStatus(deviceId, bindCode, type) -> 后端返回绑定状态。
     */
    override suspend fun getBindStatus(
        deviceId: String?,
        bindCode: String,
        type: Int?
    ) = try {
        // The inner catch converts every exception through resolveException. The outer catch is
        // reached only if that inner catch block itself throws, and then the exception is returned
        // without conversion.
        try {
            val response = server.getBindStatus(deviceId, bindCode, type)
            response.toData()
        } catch (e: Exception) {
            val ex = e.resolveException()
            c_2.a.d(ex, "Network Request Failed")
            Result.failure(ex)
        }
    } catch (e: Exception) {
        c_2.a.k(e, "检查绑定状态失败")
        Result.failure(e)
    }

    /**
     * 方法说明：获取固件信息。
     *
     * 参数说明：
     * @param deviceName 设备名称。
     *
     * 返回值说明：
     * @return 成功（code 为 2000）且存在数据时返回数据；失败时返回异常。
     *
     * 调用链（下）：
     * - server.getFirmwareInfo(deviceName) -> 后端返回固件信息。
     */
    override suspend fun getFirmwareInfo(deviceName: String) = try {
        val response = server.getFirmwareInfo(deviceName)
        val wrapper = response.body()
        // Success needs all three conditions. For example, HTTP 200 with code 2000 but null data
        // still becomes the generic "get firmware info failed" failure.
        if (response.isSuccessful && wrapper?.code == 2000 && wrapper.data != null) {
            Result.success(wrapper.data)
        } else {
            Result.failure(Exception("get firmware info failed"))
        }
    } catch (e: Exception) {
        // Thrown exceptions are returned raw, without resolveException, after being passed to
        // reportException along with monitorClient.
        c_2.a.d(e, "getFirmwareInfo 网络异常 deviceName=$deviceName")
        reportException("action", "get_firmware_info", monitorClient, e, "repository.device")
        Result.failure(e)
    }

    /**
     * 方法说明：检查固件版本。
     *
     * 参数说明：
     * @param req 检查固件请求体。
     *
     * 返回值说明：
     * @return 成功时返回数据；失败时返回异常。
     *
     * 调用链（下）：
     * - server.checkFirmwareVersion(req) -> 后端返回固件信息。
     */
    override suspend fun checkFirmwareVersion(req: FirmwareCheckReq) = try {
        val response = server.checkFirmwareVersion(req)
        response.toData()
    } catch (e: Exception) {
        val ex = e.resolveException()
        c_2.a.d(ex, "Network Request Failed")
        Result.failure(ex)
    }

    /**
     * 方法说明：解析 Retrofit 响应为 Result。
     *
     * @return Result<T>：成功时包含 data（data 为空时为 Unit）；失败时包含异常。
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Response<BaseResult<T>>.toData(): Result<T> {
        // isSuccessful means an HTTP status from 200 to 299. A 404 with message "Not Found" yields
        // the failure "HTTP Error: 404 Not Found", and the body is never read.
        if (!isSuccessful) {
            val msg = "HTTP Error: ${code()} ${message()}"
            c_2.a.c(msg)
            return Result.failure(Exception(msg))
        }

        val body = body()
        return when {
            // When data is null, Unit is returned as T. This lets Unit-typed calls such as
            // deleteDevice succeed on an empty payload. Because T is erased, the cast is
            // unchecked, which is what the Suppress annotation covers.
            body?.isSuccess() == true -> runCatching {
                body.data ?: try {
                    Unit as T
                } catch (e: ClassCastException) {
                    throw Exception("Server returned success but data is null")
                }
            }
            else -> {
                // Both a null body and a body that is not a business success arrive here. A null
                // body gives BusinessException(-1, "Unknown Business Error").
                val apiMsg = body?.msg ?: "Unknown Business Error"
                val apiCode = body?.code ?: -1
                c_2.a.j("Business Error: [$apiCode] $apiMsg")
                Result.failure(BusinessException(apiCode, apiMsg))
            }
        }
    }
}
