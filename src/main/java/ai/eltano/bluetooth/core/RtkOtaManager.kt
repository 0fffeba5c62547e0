/*
 * Runs a Realtek GATT DFU firmware update and publishes progress and errors as RtkOtaState through
 * otaState. Construction sets up the RtkCore and RtkDfu SDKs, with logging tied to whether the app
 * is debuggable. startOtaDfu checks the file and the adapter, marks the state as running, raises
 * currentSessionId and registers an OtaDfuCallback holding this manager, the session id, the
 * device and the image path. startOta reads the device's OTA info, logs the bin header and
 * supported modes, writes the image count to the device and starts the procedure with version, IC
 * and section-size checks off. cancelOtaDfu aborts a busy adapter and release closes it.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.RtkOtaState
import com.realsil.sdk.core.RtkConfigure
import com.realsil.sdk.core.RtkCore
import com.realsil.sdk.core.logger.ZLogger
import com.realsil.sdk.dfu.RtkDfu
import com.realsil.sdk.dfu.image.FirmwareLoaderX
import com.realsil.sdk.dfu.image.LoadParams
import com.realsil.sdk.dfu.model.BinParameters
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import com.realsil.sdk.dfu.utils.a_2
import state.SharedState
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.io.File
import java.util.UUID

class RtkOtaManager(private val context: Context) {
    /**
     * All DFU calls in this class go through this one adapter; startOtaDfu closes it before each
     * start when it is idle, and release closes it.
     */
    internal val dfuAdapter: GattDfuAdapter = GattDfuAdapter.getInstance(context)

    internal val _otaState = MutableStateFlow(RtkOtaState())
    /**
     * _otaState is internal, so other code in the module can also write what collectors see here.
     */
    val otaState: StateFlow<RtkOtaState> = _otaState.asStateFlow()
    internal val state = MutableStateFlow(0)

    /**
     * Starts at 0 and rises by one on each accepted start, so the first OtaDfuCallback gets 1 and
     * the next gets 2.
     */
    internal var currentSessionId = 0

    companion object {
        // OTA Image Counter characteristic UUID
        private val UUID_IMAGE_COUNTER = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Runs after the property initializers above, so GattDfuAdapter.getInstance has already been
     * called when the SDKs are initialized.
     */
    init {
        initialize(context)
    }

    fun cancelOtaDfu() {
        // Only a busy adapter is aborted; otherwise only a warning is logged. Neither path changes
        // otaState.
        if (dfuAdapter.isBusy()) {
            dfuAdapter.abort()
            SharedState.debug("请求取消RTK OTA DFU升级")
        } else {
            SharedState.warn("Cannot cancel, no DFU process is active.")
        }
    }

    private fun initialize(context: Context) {
        // True when the FLAG_DEBUGGABLE bit is set. A debuggable build turns on debug output and
        // log printing with global level 1; otherwise both are off and the level is 3.
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val configure = RtkConfigure.Builder()
            .debugEnabled(isDebuggable)
            .printLog(isDebuggable)
            .logTag("RtkDfu")
            .globalLogLevel(if (isDebuggable) 1 else 3)
            .build()
        RtkCore.initialize(context, configure)
        RtkDfu.initialize(context, isDebuggable)
    }

    fun release() {
        // Closes the adapter without touching otaState, so the last published state stays visible.
        dfuAdapter.close()
        SharedState.debug("RTK Manager资源已释放")
    }

    fun resetOtaState() {
        _otaState.value = RtkOtaState()
    }

    fun startOtaDfu(device: android.bluetooth.BluetoothDevice, firmwareFilePath: String) {
        // An unbonded device only logs a warning, and the start continues.
        if (device.bondState != android.bluetooth.BluetoothDevice.BOND_BONDED) {
            SharedState.warn("DFU 目标设备未绑定 (bondState=${device.bondState})，继续尝试（DFU 模式下正常）")
        }

        val firmwareFile = File(firmwareFilePath)
        // A missing file publishes a new state holding only the error, replacing any earlier
        // fields, and returns before the adapter is touched.
        if (!firmwareFile.exists()) {
            val error = "固件文件不存在: $firmwareFilePath"
            SharedState.error(error)
            _otaState.value = RtkOtaState(error = error)
            return
        }

        // 每次启动前关闭残留的上一次 DFU 会话
        SharedState.debug("关闭上一次 DFU 会话（如有）")
        // Close any leftover session only while the adapter is idle. A failing close is swallowed
        // so the start can still go ahead.
        if (!dfuAdapter.isBusy()) runCatching { dfuAdapter.close() }

        // 检测残留 DFU 进度
        if (dfuAdapter.isBusy()) {
            // Busy means a transfer is really running. Refuse the start and
            // change only errorMsg, keeping the rest of the state.
            ZLogger.w("DFU is already in progress.")
            _otaState.value = _otaState.value.copy(error = "升级正在进行中，请勿重复操作")
            return
        }

        // 记录 OTA 开始信息
        SharedState.debug("开始RTK OTA DFU升级")
        SharedState.debug("   - 设备: ${device.name} (${device.address})")
        SharedState.debug("   - 固件: $firmwareFilePath (${firmwareFile.length()} bytes)")

        // Incremented before the state is set and the callback is built, so the new callback
        // carries the new id.
        currentSessionId++

        _otaState.value = RtkOtaState(
            isRunning = true,
            message = "开始升级...",
        )

        // Only registers the callback with the adapter; this method itself calls neither startOta
        // nor startOtaProcedure.
        dfuAdapter.initialize(
            OtaDfuCallback(
                manager = this,
                sessionId = currentSessionId,
                device = device,
                imagePath = firmwareFilePath,
            )
        )
    }

    // 读取 OTA 信息并启动 DFU 流程
    internal fun startOta(device: android.bluetooth.BluetoothDevice, firmwareFilePath: String) {
        // 读取设备 OTA 信息
        val info = dfuAdapter.otaDeviceInfo
        // The device info comes from the adapter, and its header, app and patch versions are
        // logged as warnings.
        SharedState.warn("  - otaDeviceInfo otaHeaderVersion=%s appVersion=%s patchVersion=%s oldPatchVersion=%s", info.otaHeaderVersion, info.appVersion, info.patchVersion, info.oldPatchVersion)

        // 读取 bin 文件头部，打印前 64 字节
        try {
            val file = File(firmwareFilePath)
            // Reads at most 256 bytes, or fewer for a shorter file; use closes the stream even
            // when reading throws.
            val head = file.inputStream().use { it.readNBytes(256) }
            // Only the first 64 of those bytes are logged, as uppercase two-digit hex separated by
            // spaces.
            val hex = head.take(64).joinToString(" ") { "%02X".format(it) }
            SharedState.warn("  - bin 文件: ${file.name} (${file.length()} bytes)")
            SharedState.warn("  - bin 头部 hex (前64字节): $hex")

            // 检查 offset[4..7] (u32, 小端)
            if (head.size >= 8) {
                // Assembles bytes 4 to 7 little-endian: bytes 78 56 34 12 give 0x12345678, and 01
                // 00 00 00 give 1.
                val u32LE = ((head[7].toInt() and 0xFF) shl 24) or ((head[6].toInt() and 0xFF) shl 16) or ((head[5].toInt() and 0xFF) shl 8) or (head[4].toInt() and 0xFF)
                SharedState.warn("  - bin offset[4..7] as u32 = 0x${u32LE.toString(16).uppercase()} ($u32LE)")
            }
        } catch (e: Exception) {
            // A failure reading the header is only logged, and OTA setup continues below.
            SharedState.error("读取 bin 文件头部失败: ${e.message}")
        }

        // 按优先级选择 DFU 工作模式
        val selectedWorkMode = dfuAdapter.getPriorityWorkMode(16)
        SharedState.debug("DFU work mode selected: ${selectedWorkMode.workmode}")

        // 打印所有支持的 OTA 模式
        val supportedModes = dfuAdapter.supportedModes

        SharedState.debug("DFU work modes  $supportedModes")
        // A null or empty list only logs a warning. It does not stop the start, because the work
        // mode was already chosen above.
        if (!supportedModes.isNullOrEmpty()) {
            supportedModes.forEachIndexed { index, mode ->
                SharedState.debug("  - 模式 ${index + 1}:")
                SharedState.debug("    - Name:      ${mode.name}")
                SharedState.debug("    - WorkMode:  ${mode.workmode} (十六进制: 0x${mode.workmode.toString(16)})")
                SharedState.debug("    - toString(): $mode")
            }
        } else {
            SharedState.warn("  - 未找到任何支持的OTA模式。")
        }

        // 将 Image Counter 写入板端
        writeImageCounterToDevice(firmwareFilePath, info)

        // 创建 DFU 配置
        val dfuConfig = DfuConfig().apply {
            // Uses the same path and bin suffix as the image-count load, and targets the device by
            // its address.
            this.binParameters = BinParameters.Builder().filePath(firmwareFilePath).suffix("bin").build()
            this.address = device.address
            this.otaWorkMode = selectedWorkMode.workmode
            channelType = 0
            // 关闭版本、IC 与分区大小检查，不启用断点续传
            versionCheckEnabled = false
            icCheckEnabled = false
            breakpointResumeEnabled = false
            automaticActiveEnabled = true
            sectionSizeCheckEnabled = false
        }

        // 启动 OTA 流程
        dfuAdapter.startOtaProcedure(dfuConfig, info, false)
    }

    /**
     * 将 bin 文件中的 image 数量写入设备的 OTA Image Counter characteristic。
     */
    private fun writeImageCounterToDevice(firmwareFilePath: String, info: OtaDeviceInfo) {
        // Every failure inside, including the SDK loading the image, is caught and logged, so
        // startOta goes on to start the procedure.
        try {
            // 仅用于获取 image 数量（不执行实际 OTA）
            val binParams = BinParameters.Builder()
                .filePath(firmwareFilePath)
                .suffix("bin")
                .build()
            val loadParams = LoadParams.Builder()
                .with(context)
                .binParameters(binParams)
                .setOtaDeviceInfo(info)
                .setIcCheckEnabled(false)
                .setVersionCheckEnabled(false)
                .setSectionSizeCheckEnabled(false)
                .build()

            // The image info is loaded only to count sub-files; a null list counts as 0.
            val imageBinInfo = FirmwareLoaderX.loadImageBinInfo(loadParams)
            val imageCount = imageBinInfo.supportSubFileInfos?.size ?: 0
            SharedState.warn("OTA Image Counter: supportSubFileInfos.size = $imageCount")

            if (imageCount <= 0) {
                SharedState.warn("OTA Image Counter: image 数量为 0，跳过写入")
                return
            }

            // GATT、OTA Service 或 FFF2 char 不可用时跳过写入
            val gatt = (dfuAdapter as? a_2)?.B
            // gatt and service are read only when the adapter is an a_2. Otherwise both are null
            // and the write is skipped.
            val service = (dfuAdapter as? a_2)?.D
            if (gatt == null || service == null) {
                SharedState.error("OTA Image Counter: GATT 或 OTA Service 不可用，跳过写入")
                return
            }
            val char = service.getCharacteristic(UUID_IMAGE_COUNTER)
            if (char == null) {
                SharedState.warn("OTA Image Counter: 未找到 Image Counter characteristic (0xFFF2)，硬件可能不支持")
                return
            }

            // 写入 1 字节：image 数量
            char.value = byteArrayOf(imageCount.toByte())
            // The count goes out as one byte holding its low 8 bits, so 3 becomes 0x03.
            // WRITE_TYPE_DEFAULT asks the device for a response.
            char.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            // writeOk only reports whether the write was started; no reply is awaited before
            // returning.
            val writeOk = gatt.writeCharacteristic(char)
            SharedState.warn("OTA Image Counter: 写入 imageCount=$imageCount, success=$writeOk")
        } catch (e: Exception) {
            // 写入失败不影响后续 OTA 流程，仅记录日志
            SharedState.errorWithCause(e, "OTA Image Counter: 写入失败，不影响 OTA 流程")
        }
    }
}
