/*
 * Checks whether device firmware has a newer release and publishes the outcome as one immutable
 * snapshot that callers observe through state. checkUpdate drives the UI path: it validates the
 * version, marks loading, then on an IO coroutine tries runVersionCheck and falls back to
 * runLegacyCheck only when that returns false, each copying its results into the shared _state.
 * resolveUpdate is a separate path that returns an UpdateDecision directly and keeps it in an
 * in-memory map for ten minutes per device prefix and version. startupBackgroundCheck and
 * cacheFirmwareInfo persist the latest release for two device types as JSON in MMKV for 24 hours,
 * and syncVersionToBackend reports an installed version, throwing on failure.
 */
package ai.eltano.utils

import ai.eltano.AppProvider
import ai.eltano.R
import ai.eltano.device.DeviceType
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.DeviceRepository
import ai.eltano.server.model.NetworkException
import ai.eltano.server.model.request.DeviceUpdateReq
import ai.eltano.server.model.request.FirmwareCheckReq
import com.squareup.moshi.Moshi
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.util.MmkvManager
import state.c_2

/**
 * 固件更新管理器
 * 统一在此处理Firmware数据获取
 */
class FirmwareUpdateManager(
    private val repository: DeviceRepository,
    internal val monitor: MonitorClient,
    private val moshi: Moshi
    ) {

    // 统一通过FirmwareUpdateState管理状态
    private val _state = MutableStateFlow(FirmwareUpdateState(null, null, null, null, null, false, false, false, null))
    /**
     * Read-only view of _state; every update replaces the whole FirmwareUpdateState via copy, so
     * collectors get a new snapshot per change and fields not named in a copy keep their previous
     * values.
     */
    val state: StateFlow<FirmwareUpdateState> = _state.asStateFlow()
    @Volatile
    internal var inProgress = false
    // 在内存中缓存（key 必须唯一，避免不同设备互相覆盖）
    private val cache = ConcurrentHashMap<String, CachedDecision>()
    // 缓存有效期
    private val cacheTtlMillis = 10 * 60 * 1000L  // 10分钟

   // 固件缓存条目的JSON序列化器，首次使用时创建
   internal val jsonCodec by lazy {
       // Built on first access and then reused; cacheFirmwareInfo uses it to turn a
       // FirmwareCacheEntry into the JSON string stored in MMKV.
       moshi.adapter(FirmwareCacheEntry::class.java)
   }

    /**
     * 执行旧版本的固件检查逻辑
     */
    suspend fun runLegacyCheck(
        currentVersion: String,
        prefix: String
    ) {
        // Nothing is rethrown here, so every outcome ends with isLoading false and either fresh
        // results or a localized error.
        try {
            // getOrNull turns a failed result into null, which lands in the else branch rather
            // than the catch; the catch sees only exceptions thrown while fetching or building the
            // state.
            val firmwareInfo = repository.getFirmwareInfo(prefix).getOrNull()
            if (firmwareInfo != null) {
                // 简单版本比较
                val hasUpdate = isNewerVersion(currentVersion, firmwareInfo.version)

                // 更新UI状态
                _state.value = _state.value.copy(
                    currentVersion = currentVersion,
                    latestVersion = firmwareInfo.version,
                    latestDescription = firmwareInfo.description,
                    downloadUrl = firmwareInfo.file_url,
                    fileSize = firmwareInfo.size,
                    hasUpdate = hasUpdate,
                    isForceUpdate = false, // 旧版本默认非强制更新
                    isLoading = false,
                    error = null
                )

                c_2.a.b("Legacy firmware check: current=$currentVersion, latest=${firmwareInfo.version}, hasUpdate=$hasUpdate")
            } else {
                // The previous version fields stay as they were; only loading and error change.
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = getString(R.string.firmware_update_info_fetch_failed)
                )
                c_2.a.j("获取固件信息失败")
            }
        } catch (e: Exception) {
            _state.value = _state.value.copy(
                isLoading = false,
                error = getString(
                    R.string.firmware_update_check_failed_with_reason,
                    e.message ?: getString(R.string.unknown_error)
                )
            )
            c_2.a.d(e, "检查固件更新异常")
        }
    }

    /**
     * 执行新版固件检查接口的固件检查
     */
    suspend fun runVersionCheck(
        currentVersion: String,
        prefix: String
    ): Boolean {
        // Returns true once any response body arrives, even when no update is needed; false tells
        // the caller to fall back to the legacy endpoint, and in that case _state has not been
        // touched.
        return try {
            val checkReq = FirmwareCheckReq(
                name = prefix,
                version = currentVersion
            )

            // A failed call or a null body exits here with false before any state is written.
            val response = repository.checkFirmwareVersion(checkReq).getOrNull() ?: return false

            // 更新UI状态
            val firmwareInfo = response.firmware_info
            // Without firmware_info the latest version, description, URL and size keep whatever an
            // earlier check stored; only currentVersion and the two flags are replaced.
            if (firmwareInfo != null) {
                // 有固件信息，使用完整的firmwareInfo
                _state.value = _state.value.copy(
                    currentVersion = currentVersion,
                    latestVersion = firmwareInfo.version,
                    latestDescription = firmwareInfo.description,
                    downloadUrl = firmwareInfo.file_url,
                    fileSize = firmwareInfo.size,
                    hasUpdate = response.need_update, // 直接使用API返回的结果
                    isForceUpdate = response.is_force_update,
                    isLoading = false,
                    error = null
                )
            } else {
                // 没有固件信息，确保正确设置 hasUpdate 状态
                _state.value = _state.value.copy(
                    currentVersion = currentVersion,
                    hasUpdate = response.need_update, // 直接使用API返回的结果
                    isForceUpdate = response.is_force_update,
                    isLoading = false,
                    error = null
                )
            }

            c_2.a.b("checkFirmwareVersion: needUpdate=${response.need_update}, forceUpdate=${response.is_force_update}")
            true
        } catch (e: Exception) {
            // 只记录错误，不更新UI状态
            c_2.a.k(e, "checkFirmwareVersion failed, will fallback to legacy API")
            false
        }
    }

    /**
     * 比较版本号，判断是否有新版本
     */
    private fun isNewerVersion(current: String, latest: String): Boolean {
        // Compares dot-separated numeric segments left to right after padding the shorter list
        // with zeros; a segment that is not an integer counts as 0. Examples: 1.2 vs 1.10 gives
        // [1,2] vs [1,10], and 10 > 2 returns true; 1.0 vs 1.0.1 pads to [1,0,0] vs [1,0,1] and
        // returns true; 2.0 vs 2 pads to equal lists and returns false.
        return try {
            val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
            val latestParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
            
            c_2.a.b("版本比较: 当前=$current ($currentParts), 最新=$latest ($latestParts)")
            
            // 补齐版本号长度
            val maxLength = maxOf(currentParts.size, latestParts.size)
            val paddedCurrent = currentParts + List(maxLength - currentParts.size) { 0 }
            val paddedLatest = latestParts + List(maxLength - latestParts.size) { 0 }
            
            c_2.a.b("补齐后: 当前=$paddedCurrent, 最新=$paddedLatest")
            
            // The first differing segment decides and later ones are not inspected, so current
            // 2.0.9 against latest 1.9.9 stops at index 0 with false.
            for (i in paddedCurrent.indices) {
                if (paddedLatest[i] > paddedCurrent[i]) {
                    c_2.a.b("版本比较结果: 有新版本 (第${i+1}段: ${paddedLatest[i]} > ${paddedCurrent[i]})")
                    return true
                }
                if (paddedLatest[i] < paddedCurrent[i]) {
                    c_2.a.b("版本比较结果: 无新版本 (第${i+1}段: ${paddedLatest[i]} < ${paddedCurrent[i]})")
                    return false
                }
            }
            
            c_2.a.b("版本比较结果: 版本相同")
            false
        } catch (e: Exception) {
            // On an exception the result is plain string inequality, so any latest string that
            // differs from current counts as an update.
            c_2.a.d(e, "版本比较失败: $current vs $latest")
            // 如果解析失败，使用简单字符串比较
            latest != current
        }
    }

    /**
     * 获取字符串资源
     */
    private fun getString(resId: Int, vararg args: Any): String {
        // 使用LanguageManager获取当前应用语言的字符串
        return LanguageManager.getString2(AppProvider.appContext, resId, *args)
    }
    /**
     * 检查更新 - 简化版本，支持降级
     */
    fun checkUpdate(
        currentVersion: String?,
        prefix: String
    ) {
        // 只检查版本号是否为空
        if (currentVersion.isNullOrBlank()) {
            // A null or blank version never starts a request; the error is set immediately and
            // isLoading is forced false.
            c_2.a.j("当前固件版本为空，无法检查更新")
            _state.value = _state.value.copy(
                isLoading = false,
                error = getString(R.string.firmware_update_current_version_unavailable)
            )
            return
        }
        
        // Loading is raised and the old error cleared on the caller's thread before the coroutine
        // is launched, so observers see the loading state at once.
        _state.value = _state.value.copy(isLoading = true, error = null)
        
        // 在IO协程作用域中执行检查
        CoroutineScope(Dispatchers.IO).launch {
            // Each call creates its own scope that is not tied to any lifecycle, so overlapping
            // calls run in parallel and all of them write to the same _state.
            inProgress = true
            try {
                // 优先尝试新版本API
                val hasNewVersionApi = runVersionCheck(currentVersion, prefix)
                
                // 如果新版本API失败，使用旧版本API作为降级方案
                if (!hasNewVersionApi) {
                    // Runs only after runVersionCheck reported false, which means it has written
                    // nothing to _state that this call could overwrite.
                    runLegacyCheck(currentVersion, prefix)
                }
                
                // 检查完成后，保留结果与错误状态
                _state.value = _state.value.copy(isLoading = false)
                
            } catch (e: Exception) {
                // Both check functions catch Exception themselves, so this branch handles only
                // exceptions that escape them.
                c_2.a.d(e, "检查固件更新异常")
                // 只在真正出错时才设置错误状态
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = getString(
                        R.string.firmware_update_check_failed_with_reason,
                        e.message ?: getString(R.string.unknown_error)
                    )
                )
            } finally {
                // Reset in finally so the flag clears after success, failure and cancellation
                // alike.
                inProgress = false
            }
        }
    }

    
    /**
     * 启动阶段静默拉取两类设备的最新固件信息，缓存 24 小时，不弹窗。
     */
    suspend fun startupBackgroundCheck() {
        // Each type is fetched in turn and its failure handled separately, so an error for SCRIBE
        // does not skip CASE.
        val deviceTypes = listOf(DeviceType.SCRIBE, DeviceType.CASE)
        for (type in deviceTypes) {
            // runCatching also captures cancellation, which is rethrown at once so the calling
            // coroutine still stops; for other errors the whole cause chain is searched for an
            // UnknownHostException, and anything else is sent to monitor tagged with the device
            // prefix.
            runCatching { cacheFirmwareInfo(type) }.exceptionOrNull() ?.let { e ->
                if (e is CancellationException) throw e // 结构化并发：不吞取消
                // DNS 失败仅本地记录，不上报
                val isDns = generateSequence(e) { it.cause }.any { it is UnknownHostException ||
                        (it is NetworkException && it.cause is UnknownHostException) }
                if (isDns) {
                    c_2.a.k(e, "[OTA] startupBackgroundCheck DNS failed for %s", type.prefix)
                } else {
                    monitor.captureException(e, "ota.startup_check", mapOf("device" to type.prefix))
                }
            }
        }
    }
    /**
     * 将最新固件信息写入缓存
     */
    suspend fun cacheFirmwareInfo(deviceType: DeviceType) {
        val checkReq = FirmwareCheckReq(
            name = deviceType.prefix,
            version = "0.0.0.0"
        )

        // getOrThrow propagates a failed call up to startupBackgroundCheck; a null body or missing
        // firmware_info makes the function return without writing anything.
        val firmwareInfo = repository.checkFirmwareVersion(checkReq).getOrThrow()?.firmware_info

        if (firmwareInfo != null) {
            // A size string that does not parse as a Long is stored as 0.
            val fileSize = firmwareInfo.size.toLongOrNull() ?: 0L
            // expireAt lands about 86,400,000 ms after fetchedAt; the two timestamps come from
            // separate clock reads.
            val cacheData = FirmwareCacheEntry(
                deviceTypePrefix = deviceType.prefix,
                latestVersion = firmwareInfo.version,
                description = firmwareInfo.description,
                fileUrl = firmwareInfo.file_url,
                fileSize = fileSize,
                fetchedAt = System.currentTimeMillis(),
                expireAt = System.currentTimeMillis() + (24 * 60 * 60 * 1000L) // 24小时
            )

            // One key per device prefix, so each successful run overwrites that type's previous
            // entry.
            val key = "firmware_cache_${deviceType.prefix}"
            val json = jsonCodec.toJson(cacheData)
            MmkvManager.putString(key, json)
            c_2.a.b("[OTA] cached ${deviceType.prefix} latest=${firmwareInfo.version}")
        }
    }

    /**
     * 将当前版本同步为最新版本，并清除更新标记
     */
    /** An update was installed: the device now runs the latest version (as [clearError]). */
    fun onOtaCompleted() = clearError()

    /**
     * Sets currentVersion to latestVersion and hasUpdate to false; the error field is left
     * unchanged, and if no check has filled latestVersion, currentVersion becomes null.
     */
    fun clearError() {
        _state.value = _state.value.copy(
            currentVersion = _state.value.latestVersion,
            hasUpdate = false
        )
    }
    /**
     * Returns a decision for one device type and version without touching _state. The key joins
     * prefix and version, so different devices or versions never share an entry. A cached decision
     * is reused while its age is under 600,000 ms: fetched at t, it is returned up to t + 599,999
     * and refetched from t + 600,000. Failures are not cached; they are reported to monitor and
     * yield null, and an expired entry stays in the map until a successful fetch replaces it.
     */
    suspend fun resolveUpdate(deviceType: DeviceType, currentVer: String): UpdateDecision? {
        val key = "${deviceType.prefix}_${currentVer}"
        val now = System.currentTimeMillis()

        cache[key]?.let {// 优先命中缓存（10分钟内）
            if (now - it.fetchedAt < cacheTtlMillis) return it.decision
        }
        return runCatching { // 真实请求
            val req = FirmwareCheckReq(name = deviceType.prefix, version = currentVer)
            // checkNotNull turns a null body into IllegalStateException, which ends in onFailure
            // like a network error.
            val res = checkNotNull(repository.checkFirmwareVersion(req).getOrThrow())
            val fw = res.firmware_info
            // Missing firmware_info gives empty strings and size 0, while the two flags still come
            // from the response.
            val decision = UpdateDecision(
                needUpdate = res.need_update,
                isForceUpdate = res.is_force_update,
                latestVersion = fw?.version ?: "",
                description = fw?.description ?: "",
                fileUrl = fw?.file_url ?: "",
                fileSize = fw?.size?.toLongOrNull() ?: 0L
            )
            cache[key] = CachedDecision(decision, now)
            decision
        }.onFailure { e ->
            if (e is CancellationException) throw e
            monitor.captureException(e, "ota.resolve_update", mapOf(
                "device" to deviceType.prefix,
                "version" to currentVer
            ))
        }.getOrNull()
    }
    /**
     * Sends the installed version for deviceId; a failed result is rethrown as its own exception,
     * or as IllegalStateException when it carries none, so callers must catch to continue.
     */
    suspend fun syncVersionToBackend(deviceId: String, version: String) {
        val req = DeviceUpdateReq(
            version = version
        )
        val result = repository.updateDevice(deviceId, req)
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: IllegalStateException("syncVersionToBackend failed")
        }
    }

}
