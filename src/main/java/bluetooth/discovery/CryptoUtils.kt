package bluetooth.discovery

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB) of the session-key handshakes with the Scribe (BluetoothRequestManager) and its charging
 * case (CaseBleSession). The data is zero-filled to whole 16-byte blocks and encrypted without padding,
 * so a 16-byte input (an encrypted id, a derived key) stays 16 bytes: the session keys that
 * SessionKeyManager stores and compares with the devices' 16-byte handshake keys are one block. A key
 * of 16, 24 or 32 bytes is used as it is; any other length is cut or zero-filled to 16 bytes.
 */
object CryptoUtils {

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(normalizeKey(key), "AES"))
        return cipher.doFinal(blocks(data))
    }

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(normalizeKey(key), "AES"))
        return cipher.doFinal(blocks(data))
    }

    /** The case handshake's name for the same derivation step: [data] encrypted under [key]. */
    @JvmStatic
    fun mix(data: ByteArray, key: ByteArray): ByteArray = encrypt(data, key)

    /** [data] zero-filled to a whole number of 16-byte blocks (at least one). */
    private fun blocks(data: ByteArray): ByteArray =
        if (data.isNotEmpty() && data.size % 16 == 0) data else data.copyOf(maxOf(16, (data.size + 15) / 16 * 16))

    private fun normalizeKey(key: ByteArray): ByteArray =
        if (key.size == 16 || key.size == 24 || key.size == 32) key else key.copyOf(16)
}
