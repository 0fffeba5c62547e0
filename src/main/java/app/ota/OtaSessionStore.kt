package app.ota

import ai.eltano.observability.core.MonitorClient
import ai.eltano.reminder.OtaSession
import app.util.MmkvManager
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the active OTA session restored from local storage.
 */
class OtaSessionStore(
    @JvmField internal val moshi: Moshi,
    private val monitorClient: MonitorClient
) {
    @JvmField internal val storageKey = "ota_session_active"
    internal val adapter by lazy { moshi.adapter(OtaSession::class.java) }
    @JvmField internal val sessionState = MutableStateFlow<OtaSession?>(null)
    internal val session = sessionState.asStateFlow()
    @Volatile
    private var loaded = false

    /**
     * Drops the stored session (the resume banner's "Not now"): storage is cleared first, so the
     * persisted session is already gone when [session] reads null. Same as OtaSessionHolder kind 1.
     */
    fun saveGuide() {
        MmkvManager.removeKey(storageKey)
        sessionState.value = null
    }

    fun restoreSession() {
        if (loaded) return
        // Marked loaded before reading, so later calls return early even when storage is blank or
        // the stored JSON fails to parse.
        loaded = true
        val raw = MmkvManager.getString(storageKey)
        if (!raw.isBlank()) {
            // A parse failure is reported to monitoring and yields null, leaving the session
            // unchanged.
            val parsed = runCatching { adapter.fromJson(raw) }
                .onFailure { err ->
                    monitorClient.captureException(err, "ota.session_parse", emptyMap())
                }
                .getOrNull()
            // Only a successfully parsed session replaces the current state
            if (parsed != null) {
                sessionState.value = parsed
            }
        }
    }
}
