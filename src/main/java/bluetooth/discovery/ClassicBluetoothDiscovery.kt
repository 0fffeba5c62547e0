package bluetooth.discovery

import ai.eltano.bluetooth.core.utils.`ClassicBluetoothDiscovery$DiscoveryCallback`
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * Classic (inquiry) discovery of nearby Bluetooth devices. [DiscoveryReceiver] fills [getDevices]
 * with the first sighting of each address and reports it to the listener; [stopDiscovery] or the
 * adapter's DISCOVERY_FINISHED ends a run.
 */
@SuppressLint("MissingPermission")
class ClassicBluetoothDiscovery(private val context: Context) {

    private val devices = ConcurrentHashMap<String, DiscoveredDevice>()
    private var listener: `ClassicBluetoothDiscovery$DiscoveryCallback`? = null
    private var receiver: DiscoveryReceiver? = null

    @Volatile
    var isDiscovering: Boolean = false
        private set

    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager)?.adapter

    /** The devices found by the current run, by address. */
    fun getDevices(): Map<String, DiscoveredDevice> = devices

    fun getListener(): `ClassicBluetoothDiscovery$DiscoveryCallback`? = listener

    fun setListener(listener: `ClassicBluetoothDiscovery$DiscoveryCallback`?) {
        this.listener = listener
    }

    /** Starts a new run: the found devices of the last run are forgotten. */
    fun startDiscovery(): Boolean {
        val bt = adapter
        if (bt == null || !bt.isEnabled) {
            listener?.onDiscoveryFailed("蓝牙不可用")
            return false
        }
        devices.clear()
        if (receiver == null) {
            val r = DiscoveryReceiver(this)
            val filter = IntentFilter().apply {
                addAction(BluetoothDevice.ACTION_FOUND)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            }
            context.registerReceiver(r, filter)
            receiver = r
        }
        if (bt.isDiscovering) bt.cancelDiscovery()
        val started = bt.startDiscovery()
        if (started) {
            isDiscovering = true
            listener?.onDiscoveryStarted()
        } else {
            unregister()
            listener?.onDiscoveryFailed("启动经典蓝牙扫描失败")
        }
        return started
    }

    fun stopDiscovery() {
        runCatching { adapter?.cancelDiscovery() }
        onDiscoveryFinished()
    }

    /** End of a run (DISCOVERY_FINISHED or [stopDiscovery]); reported once. */
    fun onDiscoveryFinished() {
        unregister()
        if (isDiscovering) {
            isDiscovering = false
            Timber.tag("Classic").i("经典蓝牙扫描结束, 发现 ${devices.size} 个设备")
            listener?.onDiscoveryFinished()
        }
    }

    private fun unregister() {
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = null
    }

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_FLOWTICA = 1
        const val TYPE_HEADSET = 2
        const val TYPE_SPEAKER = 3
        const val TYPE_WATCH = 4

        private val SN_PATTERN = Regex("[A-Z]{2}[0-9]{16}")
        private val OWN_NAME_MARKERS = listOf("scribe", "flowtica", "flow_pen", "flowpen")

        /**
         * Device kind as DiscoveryReceiver labels it: 1 our recorder (by name or SN), 2 headset,
         * 3 speaker, 4 watch, 0 anything else.
         */
        @JvmStatic
        fun deviceTypeOf(device: BluetoothDevice): Int {
            val name = device.name.orEmpty().lowercase()
            if (OWN_NAME_MARKERS.any { name.contains(it) } || snCodeOf(device).isNotEmpty()) return TYPE_FLOWTICA
            val btClass = device.bluetoothClass ?: return TYPE_UNKNOWN
            return when (btClass.deviceClass) {
                BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES,
                BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET,
                BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> TYPE_HEADSET
                BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER,
                BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO,
                BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO -> TYPE_SPEAKER
                BluetoothClass.Device.WEARABLE_WRIST_WATCH -> TYPE_WATCH
                else -> TYPE_UNKNOWN
            }
        }

        /** The 18-character SN (two capitals and 16 digits) in the device name, or "" when it has none. */
        @JvmStatic
        fun snCodeOf(device: BluetoothDevice): String =
            SN_PATTERN.find(device.name.orEmpty().uppercase())?.value ?: ""
    }
}
