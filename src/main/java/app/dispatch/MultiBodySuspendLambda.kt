/*
 * Runs one of many short coroutine bodies, chosen by stateIndex, against the single object held in
 * capturedValue, which each body casts to the type it expects. A caller invokes the lambda with an
 * argument and a continuation; invoke builds a fresh copy through create and runs invokeSuspend
 * once with a successful Unit result. Every body calls getOrThrow on the incoming result before or
 * while doing its work. None of the bodies suspends, so each run finishes in one call. Values 0
 * through 21 each pick their own body, and any other value falls to the last branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.dispatch

import ai.eltano.R
import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.ui.component.ComponentHelper
import ai.eltano.ui.detail.DetailReferenceAction
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.ui.settings.FunctionKey
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UserSession
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import app.asr.AsrModelManager
import ks.CanvasRestorer
import app.cardlist.CardListViewModel
import app.pelvoro.PelvoRoController
import app.pelvoro.CaseUiState
import app.obvilia.DateTimeSettingsUiState
import app.obvilia.DateTimeSettingsViewModel
import app.obvilia.FunctionData
import app.obvilia.PreferencesViewModel
import app.dialogue.DialogueDeduplicator
import app.feedback.FeedbackHistoryLoader
import app.feedback.FeedbackViewModel
import app.frames.FrameTracker
import app.io.DiscardingSink
import app.io.Sinks
import app.navigation.routes.CoroutineTask
import app.journal.LogWriterAlt
import app.language.LanguageScreenKt
import state.SharedState
import app.logwriter.LogWriter
import app.scribe.ui.ScribeConnectionViewModel
import app.speech.FlowSource
import app.cardlist.RecordViewModel
import app.cardlist.RecordingViewModel
import app.cardlist.SpeechTokenViewModel
import app.summary.settings.SummaryPreferenceUiState
import app.summary.settings.SummaryPreferenceViewModel
import app.tasks.RunnableTask
import app.textclassifier.TextClassifierHolder
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Coroutine body shared by several suspend lambdas; [stateIndex] selects which body runs
 * and [capturedValue] is the object that body works on.
 */
class MultiBodySuspendLambda(
    val stateIndex: Int,
    val capturedValue: Any?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * The value argument is ignored. The copy keeps the same stateIndex and capturedValue and
     * takes only the new completion, so one instance can be started many times.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MultiBodySuspendLambda(stateIndex, capturedValue, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        // p1 goes to create, which drops it, so the selected body sees only capturedValue. Because
        // the result passed in is a Unit success, getOrThrow in each branch does not throw on this
        // path.
        return (create(p1, p2) as MultiBodySuspendLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Each branch casts capturedValue without a check, so a stateIndex paired with an object of
     * another type fails with a ClassCastException at the cast. Most branches return Unit, but a
     * few return the object they produce.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stateIndex) {
            0 -> {
                result.getOrThrow()
                FileRecorder.releaseSafely(capturedValue as FileRecorder)
            }
            1 -> {
                result.getOrThrow()
                (capturedValue as RunnableTask).run()
            }
            2 -> {
                result.getOrThrow()
                (capturedValue as DetailReferenceAction).invoke()
            }
            3 -> {
                result.getOrThrow()
                val b1 = capturedValue as ScribeSyncCoordinator
                b1.refresh()
                // Task ids are processed only after refresh and only when the service is
                // initialized. Otherwise the branch ends after refresh.
                if (b1.service.isInitialized()) {
                    b1.processTaskIds(b1.persistedEligibleTaskIds, false)
                }
            }
            4 -> {
                val b1 = capturedValue as SpeechRecordingManager
                result.getOrThrow()
                try {
                    // Recording is cancelled only while the recording flag holds true. An
                    // exception from cancelRecording is logged, not rethrown.
                    if (b1._isRecording.value as Boolean) {
                        b1.cancelRecording()
                    }
                } catch (e2: Exception) {
                    SharedState.DEFAULT_KEY.logError(e2, "清理资源失败")
                } finally {
                    // The scope is cancelled whether or not cancelling the recording succeeded.
                    b1.scope.cancel()
                }
            }
            5 -> {
                result.getOrThrow()
                // Works in filesDir/asr_models/_archives.
                val filesDir = (capturedValue as AsrModelManager).context.filesDir
                val file1 = File(filesDir, "asr_models")
                val file2 = File(file1, "_archives")
                // listFiles gives null when the directory is missing or cannot be read. The empty
                // array then leaves both loops with nothing to do.
                val allTmp = file2.listFiles() ?: emptyArray<File>()
                val retVal = ArrayList<File>()
                for (file in allTmp) {
                    // Only regular files for which ComponentHelper.fileNameMatches accepts the
                    // ".part" argument are collected, and directories are skipped.
                    if (file.isFile && ComponentHelper.fileNameMatches("getName(...)", file, ".part", false)) {
                        retVal.add(file)
                    }
                }
                // Files are collected first and deleted afterwards, so deletion stays out of the
                // directory scan. The result of delete is not checked, so the log line is written
                // even when a file could not be removed.
                for (tmpFile in retVal) {
                    tmpFile.delete()
                    SharedState.DEFAULT_KEY.log(ComponentHelper.concatTwo("Cleaned up partial download file: ", tmpFile.absolutePath))
                }
                // Other files in the directory are left in place. The message is logged only when
                // the directory exists.
                if (file2.exists()) {
                    SharedState.DEFAULT_KEY.log("Preserved completed archives for next local transcription retry")
                }
            }
            6 -> {
                result.getOrThrow()
                (capturedValue as ScribeFirmwareViewModel)._inProgress.value = false
            }
            7 -> {
                result.getOrThrow()
                (capturedValue as () -> Unit).invoke()
            }
            8 -> {
                result.getOrThrow()
                (capturedValue as ScribeConnectionViewModel).onEvent("bluetooth_on")
            }
            9 -> {
                val b1 = capturedValue as DateTimeSettingsViewModel
                val _uiState = b1._uiState
                result.getOrThrow()
                try {
                    val current = _uiState.value as DateTimeSettingsUiState
                    // When building and storing the new state succeeds, it carries the
                    // R.string.none text.
                    _uiState.value = DateTimeSettingsUiState.copy(
                        current, false, false, false,
                        false, false, false, null,
                        b1.getString(R.string.none), null, 65404
                    )
                } catch (e2: Exception) {
                    // If anything in the try throws, the state is rebuilt from its current value
                    // with the load-failed message. That message is formatted with the exception
                    // message, or with an empty string when the message is null.
                    val current = _uiState.value as DateTimeSettingsUiState
                    _uiState.value = DateTimeSettingsUiState.copy(
                        current, false, false, false,
                        false, false, false, null, null,
                        b1.formatString(R.string.date_time_settings_load_failed, e2.message ?: ""), 65023
                    )
                }
            }
            10 -> {
                result.getOrThrow()
                val b1 = capturedValue as PreferencesViewModel
                // String lookups use the context returned by LanguageManager.wrapContext rather
                // than the application itself.
                val context = LanguageManager.wrapContext(b1.application)
                val list = ArrayList<FunctionData>()
                val userInfo = UserSession.getUserInfo()
                // With no user info or no flag list, the list stays empty, and that empty list is
                // still published below.
                if (userInfo != null) {
                    val flags = userInfo.featureFlagList
                    if (flags != null) {
                        for (flag in flags) {
                            // A flag counts only when it is client visible and its key is
                            // FUNC_ASK_ENABLED. Two such flags would add two identical entries,
                            // because nothing removes duplicates. The enabled state is read from
                            // functionStore, not from the flag.
                            if (flag.clientVisible && flag.featureKey == FunctionKey.FUNC_ASK_ENABLED.key) {
                                list.add(FunctionData(
                                    FunctionKey.FUNC_ASK_ENABLED.key,
                                    context.getString(R.string.func_ask_title),
                                    b1.functionStore.isEnabled(FunctionKey.FUNC_ASK_ENABLED.key),
                                    context.getString(R.string.explore_ask_eltano_description)
                                ))
                            }
                        }
                    }
                }
                // The value is replaced in every case, so an earlier list never survives this
                // branch.
                b1._functions.value = list
            }
            11 -> {
                // Beyond rethrowing a failed result, this body does nothing before returning Unit.
                result.getOrThrow()
            }
            12 -> {
                result.getOrThrow()
                val b1 = capturedValue as LogWriter
                // Compact, then rebuild once enough operations have piled up.
                synchronized(b1.lock) {
                    // Work happens only on an initialized, unclosed writer. Otherwise the lock is
                    // held just for this check.
                    if (b1.initialized && !b1.closed) {
                        try {
                            b1.compact()
                        } catch (e3: IOException) {
                            // A failed compaction is recorded, but it does not stop the rebuild
                            // check below.
                            b1.compactFailed = true
                        }
                        try {
                            // Rebuild runs only once pendingOpCount reaches 2000. At 1999 only
                            // compaction runs.
                            if (b1.pendingOpCount >= 2000) b1.rebuild()
                        } catch (e4: IOException) {
                            b1.rebuildFailed = true
                            // After a failed rebuild, the writer is replaced by Sinks.buffer
                            // wrapped around a DiscardingSink.
                            b1.writer = Sinks.buffer(DiscardingSink())
                        }
                    }
                    return Unit
                }
            }
            13 -> {
                result.getOrThrow()
                // Returns the deduplicator itself as the result instead of Unit.
                return capturedValue as DialogueDeduplicator
            }
            14 -> {
                result.getOrThrow()
                (capturedValue as FrameTracker).update(true)
            }
            15 -> {
                result.getOrThrow()
                val _uiState = (capturedValue as PelvoRoController)._uiState
                // compareAndSet fails if another writer changed the state after it was read. The
                // loop then rereads and retries until a copy of the latest value is stored.
                while (true) {
                    val c2 = _uiState.value
                    if (_uiState.compareAndSet(c2, CaseUiState.copy(
                            c2, null, null, null, null, null,
                            false, null, false, false, null, 511
                        ))) break
                }
            }
            16 -> {
                result.getOrThrow()
                val b1 = capturedValue as LogWriterAlt
                // Same steps as the LogWriter branch, except the lock is the LogWriterAlt instance
                // itself rather than a separate lock field.
                synchronized(b1) {
                    if (b1.initialized && !b1.closed) {
                        try {
                            b1.compact()
                        } catch (e3: IOException) {
                            b1.compactFailed = true
                        }
                        try {
                            if (b1.pendingOpCount >= 2000) b1.rebuild()
                        } catch (e4: IOException) {
                            b1.rebuildFailed = true
                            b1.writer = Sinks.buffer(DiscardingSink())
                        }
                    }
                    return Unit
                }
            }
            17 -> {
                result.getOrThrow()
                val b1 = capturedValue as FeedbackViewModel
                // Launches history loading in the view model's scope and returns at once, without
                // waiting for it.
                b1.viewModelScope.launch(block = FeedbackHistoryLoader(false, b1, 1, null))
            }
            18 -> {
                result.getOrThrow()
                val b1 = capturedValue as TextClassifierHolder
                val context = b1.context
                val type = b1.widgetType
                val systemService = context.getSystemService(TextClassificationManager::class.java)
                // Only the first two ordinals are mapped: 0 gives "edittext" and 1 gives
                // "textview". Any other ordinal throws NoWhenBranchMatchedException before a
                // session is made.
                val context2 = when (type.ordinal) {
                    0 -> "edittext"
                    1 -> "textview"
                    else -> throw NoWhenBranchMatchedException()
                }
                // The new session is both stored on the holder and returned as the result of this
                // run.
                return systemService.createTextClassificationSession(TextClassificationContext.Builder(context.getPackageName(), context2).build())
                    .also { b1.session = it }
            }
            19 -> {
                result.getOrThrow()
                val b1 = capturedValue as SummaryPreferenceViewModel
                val options = b1.repository.getCachedPreference()
                // Without a cached preference, the state is left unchanged.
                if (options != null) {
                    val _uiState = b1._uiState
                    while (true) {
                        val c4 = _uiState.value
                        // The current and original preferences are set to the same cached value.
                        // The loop retries, like the one above, if the state changes in between.
                        if (_uiState.compareAndSet(c4, c4.copy(currentPreference = options, originalPreference = options, isEditing = true))) break
                    }
                }
            }
            20 -> {
                result.getOrThrow()
                val b1 = capturedValue as SpeechTokenViewModel
                // If looking up the language tag throws, "zh-Hans" is used instead.
                val lang = try {
                    LanguageScreenKt.currentLanguageTag()
                } catch (e5: Exception) {
                    "zh-Hans"
                }
                val token = (b1.tokenState.value as FlowSource).token
                // A token is reused only when it is present and its expiresAt is later than now.
                // An expiresAt equal to the current time counts as expired and starts a new
                // request with the chosen language.
                if (token != null && token.expiresAt > System.currentTimeMillis()) {
                    SharedState.DEFAULT_KEY.log("ASR Token 仍然有效，跳过请求")
                } else {
                    b1.viewModelScope.launch(block = CoroutineTask(lang, b1, null, 2))
                }
                // The previous refresh job is cancelled before a new one is stored, so refreshJob
                // holds at most one job. This happens whether or not a token request was launched.
                b1.refreshJob?.cancel()
                b1.refreshJob = b1.viewModelScope.launch(block = CardListViewModel(b1, null, 11))
            }
            21 -> {
                result.getOrThrow()
                val b1 = capturedValue as RecordingViewModel
                // Items, selection and search text are cleared before refresh is called.
                b1.items.value = emptyList<Any>()
                b1.selectedItems.value = emptyList<Any>()
                b1.searchText.value = ""
                b1.refresh()
            }
            else -> {
                // Any stateIndex outside 0 through 21 lands here and expects a RecordViewModel.
                result.getOrThrow()
                val b1 = capturedValue as RecordViewModel
                // The queue is restored before it is read; only a non-empty queue logs its first
                // task and starts processing (RecordViewModel.restorePendingUploads).
                b1.restorePendingUploads()
            }
        }
        // Branches that do not return earlier end here with Unit.
        return Unit
    }
}
