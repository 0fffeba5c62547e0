/*
 * Stand-in for the Scribe's firmware-update mode (the real pen can't be had here): once the app has sent
 * CMD_OTA_PREPARE on the data link, the pen leaves its RFCOMM link and takes a GATT connection on its LE radio,
 * offering the Realtek OTA service (image counter 0xFFF2) and the DFU service (data and control point) that the
 * Realtek DFU stand-in (com.realsil.sdk.dfu.utils.GattDfuAdapter) writes to. It rides on Robolectric's
 * ShadowBluetoothGatt: the pen's BluetoothDevice shadow hands it every GATT connection the app opens to it
 * (setGattConnectionInterceptor), and it puts itself between that connection and the app's callback, so every
 * characteristic write reaches the pen before the app hears its result. The control point's START (size u32 LE)
 * opens the inactive bank, the data writes fill it, ACTIVE checks the image (the announced size, the version the
 * image carries) and makes it the running firmware; the pen then restarts: the LE link drops and the pen comes
 * back on its data link with the new version. An image that does not check out is refused (the write fails).
 */
package device

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import java.io.ByteArrayOutputStream
import java.util.UUID

internal class StandInScribeDfu(private val scribe: StandInScribe) {
    /** True from CMD_OTA_PREPARE until the pen restarts (or the app gives the update up). */
    @Volatile var active = false
        private set

    /** The image count the app wrote to the image counter characteristic. */
    @Volatile var imageCount = 0
        private set

    private val image = ByteArrayOutputStream()
    private var announcedSize = -1
    private var gatt: BluetoothGatt? = null
    private val main = Handler(Looper.getMainLooper())

    /** The pen enters its update mode: GATT connections from the app are taken from now on. */
    fun enter() {
        active = true
        synchronized(image) { image.reset(); announcedSize = -1 }
        Shadow.extract<ShadowBluetoothDevice>(scribe.device).setGattConnectionInterceptor { gatt -> accept(gatt) }
    }

    /** The update is given up (CMD_OTA_FAILED): the pen stays on its running firmware. */
    fun leave() {
        active = false
        dropLink()
    }

    private fun accept(gatt: BluetoothGatt) {
        if (!active) return
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val app = shadow.gattCallback ?: return
        shadow.setGattCallback(PenSide(app))
        services().forEach { shadow.addDiscoverableService(it) }
        this.gatt = gatt
        // The link comes up a moment after the app asked for it (connectGatt returns first).
        main.post { if (active) shadow.notifyConnection(scribe.address) }
    }

    private fun services(): List<BluetoothGattService> {
        val ota = BluetoothGattService(OTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        ota.addCharacteristic(writable(IMAGE_COUNTER_UUID))
        val dfu = BluetoothGattService(DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        dfu.addCharacteristic(writable(DFU_DATA_UUID))
        dfu.addCharacteristic(writable(DFU_CONTROL_POINT_UUID))
        return listOf(ota, dfu)
    }

    private fun writable(uuid: UUID) = BluetoothGattCharacteristic(
        uuid,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE,
    )

    /** One write of the app: its GATT status. */
    private fun written(uuid: UUID, value: ByteArray): Int {
        when (uuid) {
            IMAGE_COUNTER_UUID -> imageCount = value.firstOrNull()?.toInt()?.and(0xFF) ?: 0
            DFU_DATA_UUID -> synchronized(image) {
                if (announcedSize < 0) return GATT_WRITE_NOT_PERMITTED
                image.write(value)
            }
            DFU_CONTROL_POINT_UUID -> when (value.firstOrNull()) {
                OPCODE_START_DFU -> synchronized(image) {
                    if (value.size < 5) return GATT_INVALID_ATTRIBUTE_LENGTH
                    image.reset()
                    announcedSize = StandInScribe.le32(value, 1).toInt()
                }
                OPCODE_ACTIVE_IMAGE -> return activate()
                else -> return GATT_REQUEST_NOT_SUPPORTED
            }
        }
        return BluetoothGatt.GATT_SUCCESS
    }

    /**
     * Checks the received image and makes it the running firmware. Either way the pen restarts after answering:
     * on the new firmware, or (the image refused) on the one it ran.
     */
    private fun activate(): Int {
        val bytes = synchronized(image) { image.toByteArray() }
        val version = StandInScribe.firmwareVersionOf(bytes)
        val ok = bytes.size == announcedSize && version != null && run {
            scribe.writeOtaImage(bytes, version)
            scribe.activateOtaImage()
        }
        // The pen restarts: its LE link drops, and it takes its data link again only once it is back up.
        main.postDelayed({
            dropLink()
            scribe.reboot()
            active = false
        }, RESTART_MS)
        return if (ok) BluetoothGatt.GATT_SUCCESS else GATT_FAILURE
    }

    private fun dropLink() {
        val link = gatt ?: return
        gatt = null
        val shadow = Shadow.extract<ShadowBluetoothGatt>(link)
        if (shadow.isConnected) shadow.notifyDisconnection(scribe.address)
    }

    /** Between the app's GATT callback and the link: writes reach the pen first; everything else passes on. */
    private inner class PenSide(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)

        @Deprecated("Deprecated in Java")
        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val result = if (status == BluetoothGatt.GATT_SUCCESS) written(characteristic.uuid, characteristic.value ?: ByteArray(0)) else status
            app.onCharacteristicWrite(gatt, characteristic, result)
        }
    }

    companion object {
        // The services and characteristics the Realtek DFU stand-in looks up (DfuAdapter, RtkOtaManager).
        val OTA_SERVICE_UUID: UUID = UUID.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212")
        val IMAGE_COUNTER_UUID: UUID = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb")
        val DFU_SERVICE_UUID: UUID = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212")
        val DFU_DATA_UUID: UUID = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212")
        val DFU_CONTROL_POINT_UUID: UUID = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212")
        private const val OPCODE_START_DFU: Byte = 0x01
        private const val OPCODE_ACTIVE_IMAGE: Byte = 0x04
        private const val GATT_WRITE_NOT_PERMITTED = 0x03
        private const val GATT_REQUEST_NOT_SUPPORTED = 0x06
        private const val GATT_INVALID_ATTRIBUTE_LENGTH = 0x0d
        private const val GATT_FAILURE = 0x101
        private const val RESTART_MS = 300L
    }
}
