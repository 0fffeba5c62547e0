/*
 * Two Compose-side handlers. One toasts and opens a sheet once a login code was sent while the
 * countdown flag is set. The other stops speech input, either restarting recognition for a held
 * card or stopping the recognizer chosen in MMKV settings.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.login

import ai.eltano.server.model.ServiceEnum
import ai.eltano.ui.language.SpeakLanguageEnum
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.card.Card
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import state.SharedState
import app.cardlist.RecordingViewModel
import app.language.getSpeakLanguage
import androidx.compose.material3.SheetState as ModalSheetState
import app.util.MmkvManager
import java.util.Locale

internal class LoginEffectCoroutine(
    private val context: Context,
    private val content: String,
    private val scope: CoroutineScope,
    private val uiState: MutableState<LoginUiState>,
    private val countdown: MutableState<Boolean>,
    private val cardDetailState: ModalSheetState,
    private val sheetVisible: MutableState<Boolean>,
    private val dismissState: ModalSheetState,
) {
    operator fun invoke() {
        // Both flags must be true.
        if (uiState.value.captchaSent && countdown.value) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
            // The completion handler runs once show() finishes or is cancelled, and receives the
            // cause or null.
            scope.launch { cardDetailState.show() }.invokeOnCompletion(
                CodeSubmitHandler(scope, countdown as MutableState<Any?>, sheetVisible as MutableState<Any?>, dismissState) as (Throwable?) -> Unit
            )
        }
    }
}

internal fun stopRecording(
    recordingViewModel: RecordingViewModel,
    prevCardState: MutableState<Card?>,
    customKeyboard: MutableState<Card?>,
    competition: MutableState<androidx.compose.ui.geometry.Offset>,
    previousCompetition: MutableState<androidx.compose.ui.geometry.Offset>,
    currentPosition: androidx.compose.runtime.MutableFloatState,
    savedPosition: androidx.compose.runtime.MutableFloatState,
    mixedInput: State<String>,
) {
    // With a held card, its keyboard card, offset and float position are copied into their saved
    // slots, and recognition restarts.
    if (prevCardState.value != null) {
        customKeyboard.value = prevCardState.value
        previousCompetition.value = competition.value
        savedPosition.floatValue = currentPosition.floatValue
        recordingViewModel.startSpeechRecognition()
    } else {
        // Otherwise recording ends: the flag drops, and Google state and Android jobs are cleared
        // before the active recognizer is stopped.
        recordingViewModel.isRecording.value = false
        recordingViewModel.resetGoogleSpeechState()
        recordingViewModel.cancelAndroidSpeechJobs()
        val speakLanguage = getSpeakLanguage()
        // FOLLOW_SYSTEM takes the device locale's language, e.g. "en". The language is only logged
        // below.
        val language = if (speakLanguage == SpeakLanguageEnum.FOLLOW_SYSTEM) {
            Locale.getDefault().language
        } else {
            speakLanguage.code
        }
        // The service id lives in MMKV, so this throws rather than guessing a service.
        if (!MmkvManager.initialized) {
            throw IllegalStateException("MMKV is not initialized, call initialize() first.")
        }
        // 读取当前选择的语音识别服务
        val serviceEnum = ServiceEnum.fromId(
            MMKV.mmkvWithID(MmkvManager.scopeKey("default")).decodeInt("asr_service_id", 0)
        )
        // A missing id reads as 0. Any service other than GOOGLE stops Android recognition.
        if (serviceEnum == ServiceEnum.GOOGLE) {
            SharedState.DEFAULT_KEY.info("停止Google Cloud Speech识别: $language")
            recordingViewModel.speechGoogleManager.stopRecognition()
        } else {
            SharedState.DEFAULT_KEY.info("停止 Android 系统语音识别: $language")
            recordingViewModel.speechAndroidUtils.stopListening()
        }
        // Partial text is cleared only when a keyboard card is set and mixed input is non-empty.
        if (customKeyboard.value != null && mixedInput.value.isNotEmpty()) {
            recordingViewModel.partialText.value = ""
        }
    }
}
