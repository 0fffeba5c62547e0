package storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Named MMKV stores for services that run outside the user-scoped stores (for example the
 * Bluetooth connection service). [initialize] must run before the first [store] call.
 */
object MmkvHelper {
    @Volatile
    var initialized: Boolean = false
        private set

    /** Initializes MMKV once for the process; later calls do nothing. */
    @Synchronized
    fun initialize(context: Context) {
        if (initialized) return
        MMKV.initialize(context.applicationContext ?: context)
        initialized = true
    }

    /** The store with the given MMKV id, shared by all users. */
    fun store(name: String): Store {
        check(initialized) { "MMKV is not initialized, call initialize() first." }
        return Store(MMKV.mmkvWithID(name))
    }

    /** One MMKV instance. Writes take the value first and the key second; reads take the key first except [getInt]. */
    class Store(val mmkv: MMKV) {
        fun getString(key: String, defaultValue: String): String? = mmkv.decodeString(key, defaultValue)

        fun putString(value: String, key: String) {
            mmkv.encode(key, value)
        }

        fun getInt(defaultValue: Int, key: String): Int = mmkv.decodeInt(key, defaultValue)

        fun putInt(value: Int, key: String) {
            mmkv.encode(key, value)
        }
    }
}
