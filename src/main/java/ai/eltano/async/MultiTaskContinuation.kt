/*
 * Runs one of several suspend jobs picked by an integer task id. The job's inputs are held as two
 * untyped values and cast back inside invoke, and the invoke argument itself is never read. Each
 * branch passes arg0 and arg1 to one private helper, which works on the app or view model it is
 * given. The export and captcha helpers publish their results by writing new copies into that
 * model's uiStateFlow. Ids without a branch throw; every handled id returns Unit.
 */
package ai.eltano.async

import ai.eltano.App
import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TipFlag
import ai.eltano.server.model.request.EmailReq
import ai.eltano.server.model.request.UpdateProfileReq
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import ai.eltano.utils.LocaleHelper
import androidx.core.content.FileProvider
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.AppLog

/**
 * 继续执行多个任务
 */
class MultiTaskContinuation(private val taskId: Int, private val arg0: Any?, private val arg1: Any?) : suspend (Any?) -> Any? {

    // Tasks built with this constructor take their first value from the invoke argument
    constructor(taskId: Int, arg1: Any?) : this(taskId, null, arg1)

    // The R8 form of the constructor (captured values, the continuation, the task id), as
    // CardActionListener builds task 11; the continuation slot is not used.
    constructor(arg0: Any?, arg1: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, taskId: Int) : this(taskId, arg0, arg1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: Any?): Any? {
        // Each id expects a fixed pair of types, so a wrong or null value fails with a cast
        // exception before any helper runs; for example, task 1 needs a Long in arg0 and a
        // no-argument function in arg1.
        when (taskId) {
            0 -> {
                updateTipFlag(arg0 as GuideTipSync, arg1 as TipFlag)
            }
            1 -> {
                delayThenInvoke(arg0 as Long, arg1 as () -> Unit)
            }
            3 -> {
                startupBackgroundCheck(arg1 as App)
            }
            11 -> {
                exportTranscription(arg0 as CardDetailViewModel, arg1 as CardItem)
            }
            13 -> {
                sendCaptcha(arg0 as AuthViewModel, arg1 as String)
            }
            17 -> {
                installFirmware(arg0 as ScribeFirmwareViewModel, arg1 as File)
            }
            else -> {
                // The other tasks of this R8 merge (2, 4-10, 12, 14-16, 18-27 and the transcription default) run on
                // members no class of the build has (ScribeConnectViewModel, DefaultPagerController,
                // AudioTranscriber, UploadProgressTracker.poll, ...) or are library bodies (tooltip, pointer,
                // WorkManager constraint); no caller builds them.
                throw IllegalArgumentException("MultiTaskContinuation has no task $taskId")
            }
        }
        // This is reached only for handled ids; anything a helper produces is discarded.
        return Unit
    }

    private suspend fun updateTipFlag(
        syncGuideTipSync: GuideTipSync,
        flag: TipFlag
    ) {
        val req = UpdateProfileReq(tipFlag = flag)
        syncGuideTipSync.syncTipFlagWithRetry(req, 0)
    }

    /**
     * The delay suspends without blocking a thread. If the coroutine is cancelled during it, delay
     * throws and action never runs; otherwise action runs on the caller's dispatcher.
     */
    private suspend fun delayThenInvoke(delayMs:Long,  action: () -> Unit) {
        delay(delayMs)
        action()
    }

    private suspend fun startupBackgroundCheck(  app: App) {
        // Any Throwable, including cancellation, is logged and swallowed here, so this task never
        // fails its caller.
        try{
            app.firmwareUpdateManager.startupBackgroundCheck()
        }catch (e:Throwable){
            AppLog.warn(e, "startupBackgroundCheck failed")
        }
    }

    private suspend fun exportTranscription(d: CardDetailViewModel, cardItem: CardItem) {
        val c = d.context

        try {
            val markdown = d.buildTranscriptMarkdown(cardItem)
            // With nothing to export, the helper returns without touching uiStateFlow, so neither
            // a file URI nor a message appears.
            if (markdown.isBlank()) {
                return
            }

            var filename = cardItem.title ?: ""
            // Path-unsafe characters become hyphens before trimming, so a title " A/B: notes "
            // becomes "A-B- notes".
            filename = filename.replace(Regex("[/\\\\:*?\"<>|]"), "-")
            filename = filename.trim()
            // A null title, or one that is blank after trimming, falls back to transcript.md.
            if (filename.isBlank()) {
                filename = "transcript"
            }

            // The file is named only from the title, so exporting another card with the same title
            // overwrites the earlier cache file.
            val tempFile = File(c.cacheDir, "$filename.md")
            tempFile.writeText(markdown)

            // The authority must match a declared FileProvider; otherwise getUriForFile throws and
            // the catch below shows the failure message.
            val fileUri = FileProvider.getUriForFile(
                c,
                c.packageName + ".fileprovider",
                tempFile
            )
            // The URI and text are set together in one copy, on Main, so collectors see both at
            // once.
            withContext(Dispatchers.Main) {
                d.uiStateFlow.value = d.uiStateFlow.value.copy(exportTextFileUri = fileUri, exportTextContent = markdown)
            }
        } catch (e: Exception) {
            AppLog.error(e, "exportTranscriptionText failed")
            d.errorReporter.captureException(e, "card.detail", mapOf("action" to "export_transcription"))
            withContext(Dispatchers.Main) {
                d.uiStateFlow.value = d.uiStateFlow.value.copy(message = d.localizedContext().getString(R.string.markdown_export_failed))
            }
        }
    }

    private suspend fun sendCaptcha(auth: AuthViewModel, email: String) {
        val a = auth
        val c = a.uiStateFlow
        try {
            // Clears captchaSent and error first so a stale result does not show while loading.
            // Unlike the export task, this writes from the caller's dispatcher.
            c.value = c.value.copy(isLoading = true, captchaSent = false, error = null)
            val response = a.userServer.captcha(EmailReq(email = email))
            if (response.isSuccessful) {
                val body = response.body()
                // An HTTP success alone is not enough: the body must be present and flagged
                // isSuccess. Otherwise the server's msg, or the generic login-failed text, becomes
                // the error.
                if (body != null && body.isSuccess) {
                    c.value = c.value.copy(isLoading = false, captchaSent = true)
                    AppLog.debug("验证码发送成功")
                } else {
                    c.value = c.value.copy(isLoading = false, error = body?.msg ?: LocaleHelper.localizedContext(a.context).getString(R.string.login_failed))
                }
            } else {
                // A non-2xx response puts its status code, such as 500, into the formatted error.
                c.value = c.value.copy(isLoading = false, error = a.formatString(R.string.login_failed_with_reason_format, response.code()))
            }
        } catch (e: Exception) {
            AppLog.error(e, "发送验证码异常")
            ErrorReports.report("method", "sendCaptcha", a.errorReporter, e, "auth")
            // Every failure path clears isLoading. An exception with no message uses the localized
            // unknown-error text inside the same format.
            c.value = c.value.copy(isLoading = false, error = a.formatString(R.string.login_failed_with_reason_format, e.message ?: a.formatString(R.string.unknown_error)))
        }
    }

    private suspend fun installFirmware(model: ScribeFirmwareViewModel, file: File) {
        // Only the absolute path is passed on; the file's existence is not checked here.
        model.startUpgrade(file.absolutePath)
    }
}
