/*
 * Holds suspend helpers for card detail, discussion, account and feedback screens. They upload a
 * file by HTTP PUT, download an audio file with progress, write a formatted date into a text
 * field, and run actions only when UI state flags allow. Each method receives its state holders
 * and view models as arguments, and the class keeps no fields of its own. Work runs in the
 * caller's coroutine, is moved to Dispatchers.IO, or is launched in a view model's scope.
 */
package ai.eltano.ui.detail

import account.AccountSheetState
import account.AccountState
import account.AccountViewModel
import ai.eltano.server.model.CardItem
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.websocket.model.DialogData
import androidx.compose.runtime.MutableState
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import app.cardlist.DiscussViewModel
import app.cardlist.UiState
import app.asr.DownloadFailed
import app.feedback.FeedbackState
import app.feedback.FeedbackViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.Instant
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import state.SharedState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import app.recording.util.AppUtils
import screen.DiscussScreenState

class DetailAsyncTask() {

    private object Upload {
        /**
         * Returns true only for a successful response; a failed status or any thrown exception
         * gives false after logging, and an exception is also reported.
         */
        suspend fun file(
            t: File,
            u: String,
            ct: String?,
            c: OkHttpClient,
            mc: FeedbackViewModel
        ): Boolean = Dispatchers.IO {
            // The whole body runs on Dispatchers.IO through invoke, so the blocking execute call
            // does not hold the caller's thread.
            try {
                // An explicit ct wins. Otherwise the type comes from the lowercased extension, so
                // "PHOTO.JPG" maps to image/jpeg, and an unknown or missing extension falls back
                // to application/octet-stream.
                val ty = ct ?: when (t.extension.lowercase()) {
                    "jpg", "jpeg" -> "image/jpeg"
                    "png" -> "image/png"
                    "gif" -> "image/gif"
                    "webp" -> "image/webp"
                    "zip" -> "application/zip"
                    else -> "application/octet-stream"
                }
                val r = t.asRequestBody(ty.toMediaTypeOrNull())
                val q = Request.Builder().url(u).put(r).build()
                val p = c.newCall(q).execute()
                val ok = p.isSuccessful
                if (!ok) SharedState.DEFAULT_KEY.warn("文件上传失败: code=${p.code}, message=${p.message}")
                // The response is closed on both outcomes, after its code and message were read
                // for the warning.
                p.close()
                ok
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.error(e, "上传文件到S3异常")
                AppUtils.reportError("action", "upload_s3", mc.monitorClient, e, "feedback")
                false
            }
        }
    }

    private suspend fun updateFilledDate(
        timestampMillis: Long?,
        locale: Locale,
        ds: a5.w0_2,
        f: MutableState<TextFieldValue>,
        lf: a5.p0_2
    ) {
        // A null timestamp leaves the field untouched.
        if (timestampMillis != null) {
            val fmt = a5.m_2.i(ds.c, locale, (lf as a5.r0_2).b)
            // The epoch milliseconds become a calendar date in the zone taken from a5.r0_2.e, so
            // the same instant can give a different date in another zone.
            val l = Instant.ofEpochMilli(timestampMillis).atZone(a5.r0_2.e).toLocalDate()
            val s = l.format(fmt)
            // The cursor goes after the last character, so a 10-character date gets selection
            // 10..10; an empty string uses TextRange.Zero.
            val t = (if (s.isEmpty()) TextRange.Zero else TextRange(s.length, s.length))
            f.value = TextFieldValue(text = s, selection = t)
        }
    }

    private suspend fun regenerateSummary(
        b:  NavBackStackEntry?,
        i: CardItem?,
        showRegenerateSummaryDialog: MutableState<Boolean>,
        st: MutableState<DetailUiState>,
        mv: DetailViewModel
    ) {
        // Acts only while the dialog flag is set, and first clears the back-stack flag
        // "regenerate_summary".
        if (showRegenerateSummaryDialog.value) {
            b?.savedStateHandle?.set("regenerate_summary", false)
            b?.savedStateHandle?.get<Int>("regenerate_summary_card_id")
            // The id from the current UI state is preferred over the passed item's id.
            val id: Int? = st.value.cardItem?.id ?: i?.id
            if (id != null) {
                // While a regeneration mode is already set, nothing new is launched, so requests
                // do not overlap.
                if (mv.uiStateFlow.value.regenerateMode != null) {
                    return
                }
                // Launched in the view model's scope, so the work can outlive the caller's
                // coroutine.
                mv.viewModelScope.launch { mv.regenerateSummary(id) }
            }
        }
    }

    /**
     * Streams the body into d, reports progress from 0 to 1 and returns d. On any failure it logs,
     * reports, deletes the partial file and throws DownloadFailed wrapping the cause.
     */
    suspend fun downloadLocalAsr(
        mv: DetailViewModel,
        u: String,
        d: File,
        progress: (Float) -> Unit): File {
        try {
            // A zero callTimeout leaves the whole call, including reading the body, without an
            // overall limit. A zero readTimeout disables the separate per-read limit.
            val c = mv.okHttpClient.newBuilder()
                .callTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .build()
            val r = Request.Builder().url(u).build()
            c.newCall(r).execute().use { p ->
                if (!p.isSuccessful) throw IOException("Audio download HTTP ${p.code}")
                val b = p.body ?: throw IOException("Audio download empty body")
                // contentLength is -1 when the length is unknown; then only 0 and 1 are reported.
                val total = b.contentLength()
                var read = 0L
                var lastPct = -1

                progress(0f)
                FileOutputStream(d).use { os ->
                    b.byteStream().use { input ->
                        val buf = ByteArray(DEFAULT_BUFFER_SIZE)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            os.write(buf, 0, n)
                            read += n
                            // report only when the whole percentage changes
                            if (total > 0) {
                                // With total 2,000 and read 530, pct is 26, and later chunks that
                                // stay at 26 report nothing. lastPct starts at -1, so the first
                                // chunk always reports.
                                val pct = ((read * 100) / total).toInt()
                                if (pct != lastPct) {
                                    lastPct = pct
                                    // The fraction is clamped, so a body longer than its declared
                                    // length still reports at most 1.
                                    progress(
                                        (read.toDouble() / total).toFloat()
                                            .coerceIn(0f, 1f)
                                    )
                                }
                            }
                        }
                    }
                }
                // Reached once the stream ends, so the last value is 1 even when the length was
                // unknown.
                progress(1f)
            }
            SharedState.DEFAULT_KEY.info("Local ASR download ok: path=${d.absolutePath} size=${d.length()}")
            return d
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.error(e, "Local ASR download failed: url=$u")
            AppUtils.reportError("action", "local_asr_download", mv.monitorClient, e, "card.detail")
            // A failed delete is swallowed, so DownloadFailed still carries the original cause.
            runCatching {
                if (d.exists()) d.delete()
            }
            throw DownloadFailed(e)
        }
    }

    /**
     * Starts two independent jobs in sc but returns only the second, so cancelling the returned
     * Job leaves the coordinator task running.
     */
    private fun launchSpeakerTasks(
        sc: CoroutineScope,
        target: d4.g_2,
        coordinator: NodeCoordinator,
        provider: gd.a_2,
        state: a5.z_2
    ): Job {
        sc.launch { runCoordinatorTask(target, coordinator, provider) }
        return sc.launch { runStateTask(target, state) }
    }

    private suspend fun dismissQuickCreate(
        st: MutableState<UiState>,
        showedNaturalAsr: MutableState<Boolean>,
        dt: MutableState<List<DiscussEntry>>,
        mv: DiscussViewModel,
        screen: DiscussScreenState
    ) {
        // Acts only while both the audio player and the detail card are shown and showedNaturalAsr
        // is false.
        if (st.value.showAudioPlayer &&
            st.value.showDetailCard &&
            !showedNaturalAsr.value) {
            val a = dt.value.firstOrNull()
            // Only a final first entry whose data is a quick-create dialog clears the entries and
            // hides the discuss composable.
            if (a != null && a.isFinal) {
                val n: DialogData? = a.data
                if (n != null && n.isQuickCreate) {
                    screen.discussState.entries.value = emptyList()
                    mv.setShowDiscussComposable(false)
                }
            }
        }
    }

    private suspend fun checkAccountAndSwitch(
        vm: AccountViewModel,
        target: String,
        onDone: () -> Unit,
        st: MutableState<AccountState>,
        ss: AccountSheetState
    ) {
        // Returns early unless the sheet is visible and not busy.
        if (!ss.isVisible || ss.isBusy.value) return
            val e = st.value.email
            val eq = e == target
            // A different, non-blank email requests a switch, and onDone goes to the view model
            // instead of running here.
            if (!eq && e.isNotBlank()) {
                vm.requestSwitch(onDone)
                return
            }
            // A blank email selects the target directly and runs onDone at once; a matching email
            // just runs onDone.
            if (!eq && e.isBlank()) {
                vm.selectAccount(target)
                onDone()
                return
            }
            onDone()
    }



    private suspend fun retryFeedbackRefresh(
        show:  MutableState<Boolean>,
        st: MutableState<FeedbackState>,
        lm: MutableState<Boolean>,
        fv: FeedbackViewModel,
        ld: MutableState<Boolean>
    ) {
        // Loads more only when all five checks pass; the refreshing and loading checks keep a
        // second page load from starting while one is running.
        if (show.value && lm.value && !ld.value
            && st.value !is FeedbackState.IDLE
            && !fv.refreshingState.value
            && !fv.loadingState.value
            ) {
            // The request is for the page after the current one, so page 2 asks for page 3.
            val a = (fv.pageState.value + 1)
            fv.viewModelScope.launch { fv.loadHistory(true, a) }
        }
    }

}
