/*
 * Write operation holding a byte payload. Its equals, hashCode and toString work on the array
 * contents, so two writes with the same bytes are equal and print their bytes.
 */
package app.bluetooth

/** 写入特征 */
data class WriteCharacteristic(val data: ByteArray) : BleCharacteristicOp() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WriteCharacteristic) return false
            return data.contentEquals(other.data)
        }

        override fun hashCode(): Int = data.contentHashCode()

        override fun toString(): String {
            return "WriteCharacteristic(data=${data.contentToString()})"
        }
    }
