/*
 * Descriptor write identified by service and characteristic UUID. By default, value is the
 * platform's enable-notification bytes.
 */
package app.bluetooth

import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID

data class WriteDescriptor(
        val serviceUUID: UUID,
        val charUUID: UUID,
        val value: ByteArray = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
    ) : BleCharacteristicOp() {
        /**
         * Compares value by content, since the generated data-class equality would compare the
         * ByteArray by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WriteDescriptor) return false
            return serviceUUID == other.serviceUUID && charUUID == other.charUUID &&
                    value.contentEquals(other.value)
        }

        /**
         * Mixes the three hashes with the usual multiplier of 31. It uses contentHashCode so that
         * the hash agrees with equals for identical bytes.
         */
        override fun hashCode(): Int {
            var result = serviceUUID.hashCode()
            result = 31 * result + charUUID.hashCode()
            result = 31 * result + value.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "WriteDescriptor(serviceUUID=$serviceUUID, charUUID=$charUUID, value=${value.contentToString()})"
        }
    }
