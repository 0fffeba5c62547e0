// Stand-in for the Realtek DFU SDK adapters (com.realsil.sdk.dfu.utils, not served): only the members
// the app calls. GattDfuAdapter runs the DFU steps over GATT against the device at the given
// address: connect and discover services (state STATE_PREPARED), then write the image in packets
// to the DFU data characteristic, reporting DfuProgressInfo and the process states through
// DfuHelperCallback, and finally write the activate command to the control point.
package com.realsil.sdk.dfu.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.realsil.sdk.core.logger.ZLogger
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.OtaModeInfo
import java.io.File
import java.util.UUID
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/** Where to connect and how often to retry. */
class ConnectParams private constructor(val address: String?, val reconnectTimes: Int) {
    class Builder {
        private var address: String? = null
        private var reconnectTimes = 0

        fun address(address: String?) = apply { this.address = address }

        fun reconnectTimes(times: Int) = apply { reconnectTimes = times }

        fun build() = ConnectParams(address, reconnectTimes)
    }
}

/** The SDK's (minified) GATT holder: B = the connected GATT, D = the device's OTA service. */
abstract class a_2 {
    @JvmField
    @Volatile
    var B: BluetoothGatt? = null

    @JvmField
    @Volatile
    var D: BluetoothGattService? = null
}

abstract class DfuAdapter(protected val context: Context) : a_2() {

    /** Listener of an adapter: adapter states, process states, progress and errors. */
    abstract class DfuHelperCallback {
        open fun onStateChanged(state: Int) {}

        open fun onProcessStateChanged(state: Int) {}

        open fun onProgressChanged(info: DfuProgressInfo) {}

        open fun onError(type: Int, code: Int) {}
    }

    companion object {
        const val STATE_INIT_OK = 0x0102
        const val STATE_PREPARED = 0x020F
        const val STATE_DISCONNECTED = 0x1001
        const val STATE_CONNECT_FAILED = 0x1002
        const val PROGRESS_IMAGE_ACTIVE_SUCCESS = 0x0102
        const val PROGRESS_START_DFU_PROCESS = 0x0202
        const val PROGRESS_PENDING_ACTIVE_IMAGE = 0x0209
        const val ERROR_TYPE_OTA = 1
        const val ERROR_TYPE_CONNECTION = 2
        const val ERROR_FILE_INVALID = 0x0101
        const val ERROR_SERVICE_NOT_FOUND = 0x0102
        const val ERROR_WRITE_FAILED = 0x0103
        const val ERROR_ABORTED = 0x0104
        const val ERROR_DISCONNECTED = 0x0105

        /** Realtek OTA service (image counter 0xFFF2 lives here) and DFU service / characteristics. */
        val OTA_SERVICE_UUID: UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212")
        val DFU_SERVICE_UUID: UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212")
        val DFU_DATA_UUID: UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212")
        val DFU_CONTROL_POINT_UUID: UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212")

        /** Control-point opcodes: start with the image size, activate when done. */
        const val OPCODE_START_DFU: Byte = 0x01
        const val OPCODE_ACTIVE_IMAGE: Byte = 0x04

        /** Work mode of a plain GATT image transfer. */
        const val WORK_MODE_NORMAL = 0x10
        const val WRITE_TIMEOUT_MS = 5_000L
        const val ATT_OVERHEAD = 3
    }
}

@SuppressLint("MissingPermission")
class GattDfuAdapter private constructor(context: Context) : DfuAdapter(context) {

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var callback: DfuHelperCallback? = null

    @Volatile
    private var busy = false

    @Volatile
    private var aborted = false

    @Volatile
    private var connectAttemptsLeft = 0

    @Volatile
    private var linked = false

    @Volatile
    private var mtu = 23

    private var connectParams: ConnectParams? = null
    private val writeDone = Semaphore(0)

    @Volatile
    private var lastWriteStatus = BluetoothGatt.GATT_SUCCESS

    var otaDeviceInfo: OtaDeviceInfo = OtaDeviceInfo()
        private set

    /** Modes this device can update in; a connected device speaks the plain GATT transfer. */
    val supportedModes: List<OtaModeInfo>
        get() = if (B != null) listOf(OtaModeInfo(WORK_MODE_NORMAL, "GATT_NORMAL")) else emptyList()

    fun isBusy(): Boolean = busy

    fun initialize(callback: DfuHelperCallback): Boolean {
        this.callback = callback
        post { callback.onStateChanged(STATE_INIT_OK) }
        return true
    }

    fun connectDevice(params: ConnectParams): Boolean {
        val address = params.address ?: return false
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter ?: return false
        connectParams = params
        connectAttemptsLeft = params.reconnectTimes
        val device = runCatching { adapter.getRemoteDevice(address) }.getOrNull() ?: return false
        ZLogger.d("DFU connect $address")
        B = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        return B != null
    }

    /** The requested work mode when the device supports it, else the first supported one. */
    fun getPriorityWorkMode(mode: Int): OtaModeInfo =
        supportedModes.firstOrNull { it.workmode == mode } ?: supportedModes.firstOrNull() ?: OtaModeInfo(mode, "UNKNOWN")

    fun startOtaProcedure(config: DfuConfig, info: OtaDeviceInfo?, quiet: Boolean): Boolean {
        if (busy) return false
        val path = config.binParameters?.filePath
        val gatt = B
        if (path == null || gatt == null) {
            post { callback?.onError(ERROR_TYPE_OTA, if (gatt == null) ERROR_DISCONNECTED else ERROR_FILE_INVALID) }
            return false
        }
        busy = true
        aborted = false
        Thread({ runTransfer(gatt, File(path), config.automaticActiveEnabled) }, "GattDfuTransfer").start()
        return true
    }

    fun abort() {
        aborted = true
        writeDone.release()
    }

    fun close() {
        abort()
        B?.let { runCatching { it.disconnect() }; runCatching { it.close() } }
        B = null
        D = null
        busy = false
        linked = false
    }

    private fun runTransfer(gatt: BluetoothGatt, image: File, activate: Boolean) {
        try {
            val bytes = image.readBytes()
            val dfuService = gatt.getService(DFU_SERVICE_UUID) ?: D
            val data = dfuService?.getCharacteristic(DFU_DATA_UUID)
            val control = dfuService?.getCharacteristic(DFU_CONTROL_POINT_UUID)
            if (data == null) {
                fail(ERROR_SERVICE_NOT_FOUND)
                return
            }
            post { callback?.onProcessStateChanged(PROGRESS_START_DFU_PROCESS) }
            if (control != null) {
                val size = bytes.size
                val start = byteArrayOf(OPCODE_START_DFU, size.toByte(), (size shr 8).toByte(), (size shr 16).toByte(), (size shr 24).toByte())
                if (!write(gatt, control, start)) return
            }
            val packet = maxOf(1, mtu - ATT_OVERHEAD)
            var offset = 0
            var lastPercent = -1
            while (offset < bytes.size) {
                if (aborted) {
                    fail(ERROR_ABORTED)
                    return
                }
                val end = minOf(offset + packet, bytes.size)
                if (!write(gatt, data, bytes.copyOfRange(offset, end))) return
                offset = end
                val percent = (offset * 100L / bytes.size).toInt()
                if (percent != lastPercent) {
                    lastPercent = percent
                    val progress = DfuProgressInfo(percent, offset, bytes.size)
                    post { callback?.onProgressChanged(progress) }
                }
            }
            post { callback?.onProcessStateChanged(PROGRESS_PENDING_ACTIVE_IMAGE) }
            if (activate && control != null && !write(gatt, control, byteArrayOf(OPCODE_ACTIVE_IMAGE))) return
            busy = false
            post { callback?.onProcessStateChanged(PROGRESS_IMAGE_ACTIVE_SUCCESS) }
        } catch (e: Exception) {
            ZLogger.e("DFU transfer failed: ${e.message}")
            fail(ERROR_FILE_INVALID)
        }
    }

    /** One write with response; false (and the error reported) when it fails or times out. */
    @Suppress("DEPRECATION")
    private fun write(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray): Boolean {
        writeDone.drainPermits()
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        characteristic.value = value
        if (!gatt.writeCharacteristic(characteristic)) {
            fail(ERROR_WRITE_FAILED)
            return false
        }
        val done = writeDone.tryAcquire(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        if (aborted) {
            fail(ERROR_ABORTED)
            return false
        }
        if (!done || lastWriteStatus != BluetoothGatt.GATT_SUCCESS) {
            fail(ERROR_WRITE_FAILED)
            return false
        }
        return true
    }

    private fun fail(code: Int) {
        busy = false
        post { callback?.onError(ERROR_TYPE_OTA, code) }
    }

    private fun post(action: () -> Unit) {
        handler.post(action)
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                linked = true
                B = gatt
                gatt.requestMtu(247)
                gatt.discoverServices()
                return
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                val wasBusy = busy
                // The retries are for reaching the device; a drop of an established link (e.g. its restart into the
                // new image) is reported as a disconnect.
                val wasLinked = linked
                linked = false
                runCatching { gatt.close() }
                B = null
                D = null
                if (status != BluetoothGatt.GATT_SUCCESS && connectAttemptsLeft > 0 && !wasBusy && !wasLinked) {
                    connectAttemptsLeft--
                    B = gatt.device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                    return
                }
                if (wasBusy) {
                    aborted = true
                    writeDone.release()
                    post { callback?.onStateChanged(STATE_DISCONNECTED) }
                } else {
                    post { callback?.onStateChanged(if (wasLinked || status == BluetoothGatt.GATT_SUCCESS) STATE_DISCONNECTED else STATE_CONNECT_FAILED) }
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) this@GattDfuAdapter.mtu = mtu
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                post { callback?.onStateChanged(STATE_CONNECT_FAILED) }
                return
            }
            D = gatt.getService(OTA_SERVICE_UUID)
            otaDeviceInfo = OtaDeviceInfo(
                otaHeaderVersion = if (D != null) 1 else 0,
                maxBufferSize = mtu - ATT_OVERHEAD,
            )
            post { callback?.onStateChanged(STATE_PREPARED) }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            lastWriteStatus = status
            writeDone.release()
        }
    }

    companion object {
        @Volatile
        private var instance: GattDfuAdapter? = null

        @JvmStatic
        fun getInstance(context: Context): GattDfuAdapter =
            instance ?: synchronized(this) {
                instance ?: GattDfuAdapter(context.applicationContext ?: context).also { instance = it }
            }
    }
}
