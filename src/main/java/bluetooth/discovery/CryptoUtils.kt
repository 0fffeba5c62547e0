package bluetooth.discovery

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES (ECB, PKCS#5 padding) of the session-key handshakes with the Scribe (BluetoothRequestManager)
 * and its charging case (CaseBleSession). A key of 16, 24 or 32 bytes is used as it is; any other
 * length is cut or zero-filled to 16 bytes.
 */
object CryptoUtils {

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(normalizeKey(key), "AES"))
        return cipher.doFinal(data)
    }

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(normalizeKey(key), "AES"))
        return cipher.doFinal(data)
    }

    /** The case handshake's name for the same derivation step: [data] encrypted under [key]. */
    @JvmStatic
    fun mix(data: ByteArray, key: ByteArray): ByteArray = encrypt(data, key)

    private fun normalizeKey(key: ByteArray): ByteArray =
        if (key.size == 16 || key.size == 24 || key.size == 32) key else key.copyOf(16)
}
