/*
 * Runs one of thirteen small UI-side actions chosen by an integer label, using up to two untyped
 * inputs stored at construction and cast back to concrete types when invoke runs. The actions
 * cover syncing input text, resolving a file extension, re-encoding a picture to JPEG and copying
 * it into the shared Pictures collection, queuing a text card for upload, building and reporting
 * card trace data, triggering device auto-connect, adjusting Compose state, starting uploads and
 * deleting local recording files. Only the re-encode action chains methods: reencodeJpeg passes
 * whichever URI it settles on to saveToGallery. Each call reads only its own receiver and
 * argument.
 */
package app.feedback

import ai.eltano.AppProvider
import ai.eltano.server.model.response.Tag
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.utils.RecordingUtils
import ai.eltano.utils.MainServiceController
import ai.eltano.websocket.model.CreateCardQueue

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope

import app.scribe.ui.ScribeConnectionViewModel

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.cardlist.VisibleListenerResult
import app.cardlist.RecordingViewModel
import app.cardlist.ListenerResultTraceContext
import app.cardlist.CardCreationViewModel
import app.cardlist.DiscussViewModel
import app.cardlist.UploadViewModelHolder

/**
 * Holds one deferred action: label picks the action, and receiver and argument are its two inputs.
 * They are cast only when invoke runs, so a mismatched pair fails with a cast exception at that
 * point, not at construction.
 */
class RecordingTaskSuspend(
    private val receiver: Any?,
    private val argument: Any?,
    private val label: Int,
) {
    /**
     * Builds action 4, storing the view model as receiver and the text as argument, which is the
     * order enqueueCreateCard reads them in.
     */
    constructor(content: String, viewModel: CardCreationViewModel) : this(viewModel, content, 4)

    /**
     * Uses label 12, which no branch of invoke names, so it falls to the else branch and deletes
     * the given files; receiver stays null.
     */
    constructor(recordingFilePaths: List<String>) : this(null, recordingFilePaths, 12)

    /**
     * Each branch casts receiver and argument to the types its method expects, and labels outside
     * 0 to 11 all reach the else branch. The result is the method's own return value: an extension
     * or null for 1, a Uri and failure flag pair for 2, and Unit for the rest.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: CoroutineScope): Any? = when (label) {
        0 -> restoreInputCase(receiver as p4.g_2, argument as String)
        1 -> resolveExtension(receiver as MediaUploadHelper, argument as Uri)
        2 -> reencodeJpeg(receiver as Context, argument as Uri)
        3 -> notifyTag(receiver as Tag?, argument as ui.palette.ColorPalette)
        4 -> enqueueCreateCard(argument as String, receiver as CardCreationViewModel)
        // Generic type arguments cannot be checked at runtime because of erasure, so this cast
        // only verifies the raw type.
        5 -> collectCreateCardQueues(receiver as androidx.compose.runtime.MutableState<*>, argument as p5.r<String, ListenerResultTraceContext>)
        6 -> logVisibleResults(receiver as Iterable<VisibleListenerResult>, argument as RecordingViewModel)
        7 -> invokeIfTrue(receiver as androidx.compose.runtime.State<*>, argument as () -> Unit)
        8 -> checkAutoConnect(receiver as ScribeConnectionViewModel, argument as CaseScanViewModel)
        9 -> adjustVolume(receiver as androidx.compose.runtime.MutableState<*>, argument as androidx.compose.runtime.MutableFloatState)
        10 -> clearDiscussCards(receiver as DiscussViewModel, argument as List<*>)
        11 -> startUploadIfEnabled(receiver as UploadViewModelHolder, argument as androidx.compose.runtime.MutableState<*>)
        else -> cleanLocalRecordings(argument as List<String>)
    }

    /**
     * 文本与输入框内容不同时，用新文本替换输入框的全部内容
     */
    private fun restoreInputCase(inputState: p4.g_2, text: String) {
        // Nothing is touched when the text already matches, so repeated calls with the same text
        // do no work.
        if (inputState.c().c != text) {
            val buffer = inputState.f()
            try {
                buffer.c(0, buffer.b.length, text)
                inputState.b(buffer)
            } finally {
                // Sits in finally, so this call happens whether or not the edit above throws.
                inputState.e(false)
            }
        }
    }

    /**
     * 从 URI 解析文件扩展名
     */
    private fun resolveExtension(helper: MediaUploadHelper, uri: Uri): String? {
        // Any exception from the resolver or the string handling is caught and reported as a null
        // extension.
        return try {
            val mimeType = helper.context.contentResolver.getType(uri)
            if (null != mimeType) {
                // Known image types map to fixed names, checked in order, so 'image/jpeg' gives
                // 'jpg'. Any other type keeps the part after the last slash, e.g. 'audio/mp4'
                // gives 'mp4', and a type with no slash is returned whole.
                when {
                    mimeType.contains("jpeg") || mimeType.contains("jpg") -> "jpg"
                    mimeType.contains("png") -> "png"
                    mimeType.contains("gif") -> "gif"
                    mimeType.contains("webp") -> "webp"
                    else -> mimeType.substringAfterLast("/", mimeType)
                }
            } else {
                // Without a MIME type the path suffix is used: '/a/IMG.HEIC' gives 'heic'. A path
                // with no dot yields an empty string, and a suffix longer than five characters
                // such as 'backup' is rejected; both return null.
                uri.path?.substringAfterLast(".", "")
                    ?.takeIf { it.isNotEmpty() && it.length <= 5 }
                    ?.lowercase()
            }
        } catch (e: Exception) {
            ts.c_2.a.d(e, "获取文件扩展名失败")
            null
        }
    }

    /**
     * 将图片重新编码为 JPEG 后保存到相册；返回使用的 URI 以及重新编码是否失败
     */
    private fun reencodeJpeg(context: Context, sourceUri: Uri): Pair<Uri, Boolean> {
        // Quality is fixed at 90; the clamp keeps it within the 0 to 100 range the JPEG compressor
        // accepts.
        val quality = 90.coerceIn(0, 100)
        val replaceOriginal = true
        var reencodedUri: Uri? = null
        try {
            // Size and local file are looked up before decoding. The size only feeds the log line,
            // while the local file later decides whether the JPEG can overwrite the source in
            // place.
            val exifSaveToImageGalleryAfterReencode = RecordingUtils.getFileSize(context, sourceUri)
            val originalFile = RecordingUtils.getLocalFile(context, sourceUri)
            // Decodes the whole image into memory; a null stream or an undecodable image leaves
            // bitmap null and skips re-encoding.
            val bitmap = context.contentResolver.openInputStream(sourceUri)?.use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) {
                val tempFile = RecordingUtils.createTempImageFile(context)
                // compressed is the compressor's own success flag, and use closes the stream
                // whether or not compression succeeded.
                val compressed = FileOutputStream(tempFile).use { fos ->
                    val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                    fos.flush()
                    if (!ok) {
                        ts.c_2.a.j("reencodeJpegToInternalFile: bitmap.compress failed, uri=$sourceUri")
                    }
                    ok
                }
                if (compressed) {
                    try {
                        // An EXIF copy failure is logged and ignored, so a JPEG without metadata
                        // still counts as a success.
                        RecordingUtils.copyExif(tempFile, sourceUri, context)
                    } catch (t: Throwable) {
                        ts.c_2.a.k(t, "reencodeJpegToInternalFile: copy exif failed, uri=$sourceUri")
                    }

                    // If a local file exists and replaceFile reports success, the JPEG now sits at
                    // the original location; otherwise the temp file is kept as the result.
                    val imageGalleryTarget = originalFile?.takeIf { RecordingUtils.replaceFile(tempFile, it) } ?: tempFile
                    val compressedSize = imageGalleryTarget.length()

                    // A zero length or a null size is shown as 'unknown' rather than as a number.
                    val logCompressed = compressedSize.takeIf { it > 0 }?.let { RecordingUtils.formatFileSize(it) } ?: "unknown"
                    val logOriginal = exifSaveToImageGalleryAfterReencode?.let { RecordingUtils.formatFileSize(it.toLong()) } ?: "unknown"
                    ts.c_2.a.e(
                        "reencodeJpegToInternalFile: quality=%d replaceOriginal=%s original=%s compressed=%s uri=%s out=%s",
                        quality,
                        replaceOriginal,
                        logOriginal,
                        logCompressed,
                        sourceUri,
                        imageGalleryTarget.absolutePath
                    )
                    bitmap.recycle()
                    val imageGalleryAfterReencode = imageGalleryTarget
                    // Overwriting in place lets the caller keep the source URI. A temp file
                    // instead needs a FileProvider URI under packageName plus '.fileprovider' so
                    // it can be opened through a content URI.
                    reencodedUri = if (imageGalleryAfterReencode == originalFile) {
                        sourceUri
                    } else {
                        val authority = "${context.packageName}.fileprovider"
                        FileProvider.getUriForFile(context, authority, imageGalleryAfterReencode)
                    }
                }
            } else {
                ts.c_2.a.j("reencodeJpegToInternalFile: decodeStream returned null, uri=$sourceUri")
            }
        } catch (e: Exception) {
            ts.c_2.a.d(e, "reencodeJpegToInternalFile failed: uri=$sourceUri")
        }
        // Any failure on the way leaves reencodedUri null, so the untouched source is used
        // instead.
        val finalUri = reencodedUri ?: sourceUri

        // The gallery copy is made in every case, from either the re-encoded image or the
        // original, and is named photo_yyyyMMdd_HHmmss.jpg using the device locale.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "photo_$timeStamp.jpg"
        saveToGallery(context, finalUri, fileName)

        // The second value is true exactly when re-encoding produced no URI, meaning the caller
        // received the original source.
        return Pair(finalUri, null == reencodedUri)
    }

    /**
     * 保存到相册
     */
    private fun saveToGallery(context: Context, sourceUri: Uri, fileName: String) {
        try {
            // IS_PENDING set to 1 keeps the new item hidden from other apps while its bytes are
            // written, and RELATIVE_PATH places it under Pictures.
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val resolver = context.contentResolver
            // A failed insert or an unreadable source ends the save quietly, with nothing copied.
            val galleryUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return

            val inputStream = resolver.openInputStream(sourceUri) ?: return
            inputStream.use { input ->
                resolver.openOutputStream(galleryUri)?.use { input.copyTo(it) }
            } ?: return

            // Clearing IS_PENDING last publishes the finished image; this step is reached only
            // after the copy has returned.
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(galleryUri, values, null, null)
        } catch (t: Throwable) {
            // Catches Throwable, not just Exception, so any error while saving stays inside this
            // method.
            ts.c_2.a.k(t, "保存录音页照片到相册失败")
        }
    }

    /**
     * 标签不为空时交给调色板处理
     */
    private fun notifyTag(tag: Tag?, colorPalette: ui.palette.ColorPalette) {
        // A null tag is ignored; otherwise the tag is applied with the DEFAULT mode.
        if (tag != null) {
            colorPalette.applyTag(tag, ui.palette.TagApplyMode.DEFAULT)
        }
    }

    /**
     * 加入上传队列
     */
    private fun enqueueCreateCard(content: String, viewModel: CardCreationViewModel) {
        // A text-only card task: no title, images or tags, with the source fixed to 'app'.
        val createCardQueue = CreateCardQueue(
            title = "",
            imageUrls = emptyList(),
            tagIds = emptyList(),
            content = content,
            taskType = UploadTaskType.CREATE_CARD_TEXT,
            source = "app"
        )
        // The task is queued before the background upload is started. The user message is then set
        // without waiting for the upload.
        viewModel.uploadQueueManager.enqueue(createCardQueue)
        MainServiceController.getInstance().startUpload()

        viewModel.message.value = "已成功添加到后台上传队列"
    }

    /**
     * 从上传队列中收集创建卡片任务的追踪信息
     */
    private fun collectCreateCardQueues(
        queueState: androidx.compose.runtime.MutableState<*>,
        traceContexts: p5.r<String, ListenerResultTraceContext>
    ) {
        // The state must hold a List, or the cast throws; elements of any other type are dropped
        // by the filter.
        val createCardQueues = queueState.value as List<*>
        for (queue in createCardQueues.filterIsInstance<CreateCardQueue>()) {
            // Queues without a card id cannot be keyed, so they are skipped.
            val cardId = queue.cardId ?: continue
            // Recording counts as finished when a local recording path is set or an uploaded audio
            // id exists. For example, a blank path with an audio id present still gives true.
            val recordingFinished = !queue.recordingFilePath.isNullOrBlank() || null != queue.uploadAudioId
            traceContexts.put(
                cardId,
                ListenerResultTraceContext(
                    queue.id,
                    queue.flowTraceId,
                    queue.source,
                    queue.recordingTime,
                    recordingFinished
                )
            )
        }
    }

    /**
     * 记录“结果真正出现在用户首页”，内容为空时上报业务错误
     */
    private fun logVisibleResults(
        visibleResults: Iterable<VisibleListenerResult>,
        viewModel: RecordingViewModel
    ) {
        // Each result can trigger two one-time reports, each gated by adding a key to its own set.
        // Because add returns true only the first time, repeated results for the same task and
        // card produce no further breadcrumb or error.
        for (visibleResult in visibleResults) {
            val card = visibleResult.card
            val flowTraceId = visibleResult.flowTraceId
            val taskId = visibleResult.taskId
            val durationMs = visibleResult.durationMs
            val source = visibleResult.source
            val monitorClient = viewModel.monitorClient
            val textInfo = card.textInfo
            val cardId = card.id.toString()
            val isEmptyContent = card.isEmptyContent
            // 每个任务与卡片的组合只记录一次
            if (viewModel.visibleReportedKeys.add("visible:$taskId:$cardId")) {
                // The breadcrumb keeps the flow trace id when present; a missing one is replaced
                // by a fresh random UUID, so it differs on every call.
                monitorClient.addBreadcrumb(
                    app.trace.Breadcrumb(
                        "card.visible_to_user",
                        "录音结果已真正出现在用户首页",
                        mapOf(
                            "flow_trace_id" to (flowTraceId ?: UUID.randomUUID().toString()),
                            "task_id" to taskId,
                            "source" to source,
                            "card_id" to cardId,
                            "is_empty_content" to isEmptyContent.toString(),
                            "stage" to "result"
                        )
                    )
                )
            }
            if (isEmptyContent) {
                // These flags record what the card still holds despite the empty-content flag, and
                // they are sent along with the error.
                val hasText = !textInfo?.summary.isNullOrBlank() || !textInfo?.transcription.isNullOrBlank()
                val hasMedia = card.media != null
                val hasTags = !card.tags.isNullOrEmpty()
                val tracer = viewModel.tracer
                // The 'empty:' prefix differs from 'visible:', so the error is deduplicated
                // separately from the breadcrumb.
                if (viewModel.emptyReportedKeys.add("empty:$taskId:$cardId")) {
                    val traceId = tracer.startTrace(
                        "recording.card_no_content",
                        mapOf(
                            "task_id" to taskId,
                            "card_id" to cardId,
                            "source" to source,
                            "duration_ms" to durationMs.toString()
                        )
                    ).traceId
                    // The error is attributed to the flow trace id if known, otherwise to the
                    // trace just started.
                    try {
                        monitorClient.captureBusinessError(
                            app.common.BusinessErrors.cardNoContent(
                                flowTraceId ?: traceId,
                                source,
                                durationMs,
                                hasMedia,
                                hasText,
                                hasTags,
                                "empty_content_flag"
                            )
                        )
                    } finally {
                        // Ending the trace in finally closes it even if capturing the error
                        // throws.
                        tracer.endTrace(traceId)
                    }
                }
            }
        }
    }

    /**
     * 状态为 true 时执行回调
     */
    private fun invokeIfTrue(state: androidx.compose.runtime.State<*>, action: () -> Unit) {
        // A null or non-Boolean state value makes the cast throw instead of skipping the action.
        if (state.value as Boolean) {
            action()
        }
    }

    /**
     * 检查是否应该自动连接设备
     */
    private fun checkAutoConnect(scribeConnectionViewModel: ScribeConnectionViewModel, scribeDevices: CaseScanViewModel) {
        ts.c_2.a.b("MainScreen: 检查是否需要自动连接设备")

        try {
            // Both launches return at once and run on their own view model scopes. The catch below
            // only sees failures to launch, not errors thrown inside the coroutines.
            scribeConnectionViewModel.viewModelScope.launch {
                scribeConnectionViewModel.autoConnectIfNeeded()
            }
            scribeDevices.viewModelScope.launch {
                scribeDevices.refreshConnectionState()
            }
        } catch (e: Exception) {
            ts.c_2.a.j("MainScreen: 检查连接状态失败: ${e.message}")
        }
    }

    /**
     * 状态为 false 时将值重置为 0
     */
    private fun adjustVolume(state: androidx.compose.runtime.MutableState<*>, audioController: androidx.compose.runtime.MutableFloatState) {
        // Only a false flag resets the value to 0; a true flag leaves it unchanged.
        if (!(state.value as Boolean)) {
            audioController.floatValue = 0f
        }
    }

    private fun clearDiscussCards(viewModel: DiscussViewModel, cards: List<*>) {
        viewModel.selectedCard.value = null
    }

    /**
     * 若已启用则启动上传
     */
    private fun startUploadIfEnabled(uploadViewModel: UploadViewModelHolder, enabledState: androidx.compose.runtime.MutableState<*>) {
        // The upload starts in the holder's scope only when the flag is true, and this call
        // returns before the upload runs.
        if (enabledState.value as Boolean) {
            uploadViewModel.viewModelScope.launch {
                uploadViewModel.startUpload()
            }
        }
    }

    /**
     * 删除本地录音文件；能取得应用目录时，只删除位于应用目录下的文件。
     */
    private fun cleanLocalRecordings(recordingFilePaths: List<String>) {
        // If the context lookup fails, appRoots ends up empty.
        val context = runCatching { AppProvider.context }.getOrNull()
        // Roots are the cache, files and external files directories in canonical form. A null
        // external directory, or a root whose canonical path fails, is dropped.
        val appRoots = context?.let {
            listOfNotNull(
                it.cacheDir,
                it.filesDir,
                it.getExternalFilesDir(null)
            ).mapNotNull { root -> runCatching { root.canonicalPath }.getOrNull() }
        } ?: emptyList()

        for (recordingFilePath in recordingFilePaths) {
            try {
                val file = File(recordingFilePath)
                // Files that do not exist are skipped without a log entry.
                if (!file.exists()) continue
                val canonicalPath = runCatching { file.canonicalPath }.getOrElse { file.absolutePath }
                // With no known roots, every existing file is deleted. Otherwise the canonical
                // path must start with one root: a file under filesDir passes, while a path on
                // shared storage is skipped.
                val isAppOwned = appRoots.isEmpty() || appRoots.any { root -> canonicalPath.startsWith(root) }
                if (!isAppOwned) {
                    ts.c_2.a.j("跳过删除非应用目录文件: $canonicalPath")
                    continue
                }

                // A false result from delete is only logged, and an exception for one path does
                // not stop the loop.
                val deleted = file.delete()
                ts.c_2.a.b("删除本地录音文件: path=$canonicalPath ok=$deleted")
            } catch (e: Exception) {
                ts.c_2.a.d(e, "删除本地录音文件失败: path=$recordingFilePath")
            }
        }
    }

}
