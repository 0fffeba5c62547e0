/*
 * Stores a freshly fetched speech token in MMKV with an expiry one hour from now. If the token is
 * non-empty, it then pushes the token into GoogleSpeechStreamer and re-resolves the streamer's
 * language code. The exposed state flow starts as ProgressState(null), and onCleared cancels
 * currentJob if one was assigned.
 */
package app.cardlist

import ai.eltano.repository.AsrRepository
import ai.eltano.server.model.response.AsrTokenRes
import android.util.Log
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.speech2.GoogleSpeechStreamer
import app.util.MmkvManager

/**
 * Token ViewModel
 * 负责刷新语音识别 Token，并同步到本地语音管理器。
 */
class SpeechTokenViewModel(
    private val asrRepository: AsrRepository,
    private val speechManager: GoogleSpeechStreamer
) : androidx.lifecycle.ViewModel() {

    private val tokenState = MutableStateFlow(ProgressState(null))
    val state: StateFlow<ProgressState> = tokenState.asStateFlow()

    var currentJob: Job? = null

    suspend fun refreshToken(res: AsrTokenRes) {

        // When serviceId is null, the previously stored id is left as it was.
        res.serviceId?.let { MmkvManager.defaultStore.encode("asr_service_id", it.toInt()) }
        MmkvManager.putString("asr_access_token", res.accessToken)
        // 60 * 60 * 1000 = 3,600,000 ms, so a call at time T stores an expiry of T + 3,600,000.
        val expireTime = System.currentTimeMillis() + (60 * 60 * 1000)
        MmkvManager.putLong(expireTime, "asr_token_expire_time")

        // The token and expiry are written before this check, so an empty token is still stored
        // and only the streamer update is skipped.
        if (res.accessToken.isEmpty()) return
        ts.c_2.a.b("更新 Google Cloud Speech Token, serviceId=${res.serviceId}")
        speechManager.updateToken(res.accessToken)
        // The resolved code is written straight into the streamer's _language state after the new
        // token is set.
        val newLanguageCode = GoogleSpeechStreamer.resolveLanguageCode()
        speechManager._language.value = newLanguageCode
        Log.d("GoogleCloudStreaming", "语言设置已刷新: $newLanguageCode")

    }

    public override fun onCleared() {
        currentJob?.cancel()
    }
}
