package bluetooth.discovery

import com.tencent.mmkv.MMKV

/**
 * MMKV-backed key-value storage of the Bluetooth session keys (SessionKeyManager.sessionStore).
 * MMKV must be initialized before the first use.
 */
class KeyValueEditor(id: String = STORE_ID) {

    val store: Store = Store(MMKV.mmkvWithID(id))

    /** Every key currently held in this store. */
    fun allKeys(): List<String> = store.mmkv.allKeys()?.toList() ?: emptyList()

    fun remove(key: String) {
        store.mmkv.removeValueForKey(key)
    }

    /** Typed access to one MMKV instance; writes of numbers take the value first and the key second. */
    class Store(val mmkv: MMKV) {
        fun putBytes(key: String, value: ByteArray) {
            mmkv.encode(key, value)
        }

        fun getBytes(key: String): ByteArray? = mmkv.decodeBytes(key)

        fun putLong(value: Long, key: String) {
            mmkv.encode(key, value)
        }

        fun getLong(key: String, defaultValue: Long = 0L): Long = mmkv.decodeLong(key, defaultValue)
    }

    companion object {
        const val STORE_ID = "bt_session_keys"
    }
}
