/*
 * Uploads recording media and builds the Audio record that refers to it. getUploadUrl asks the
 * record repository for an upload target and turns any failure into a thrown exception.
 * uploadAudioFile sends the audio file through a lazily created client, retrying inside a
 * monitoring span with growing delays. uploadImages resolves each image URI to a local file,
 * copying other URIs into temporary files, then uploads the images one at a time and collects the
 * returned ids. The companion helpers format UTC times, resolve and copy image URIs, and make log
 * summaries; createAudio stamps the current time on the assembled Audio.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.RecordRepository
import ai.eltano.server.AppServer
import ai.eltano.server.model.Audio
import ai.eltano.server.model.request.UploadUrlReq
import ai.eltano.service.model.ImageUri
import android.content.Context
import android.net.Uri
import app.trace2.TraceRequestContext as PassCode
import app.http.MonitorClientFactory
import app.language.getSpeakLanguageCode as getSpeakLanguage
import ai.eltano.observability.core.SpanKind
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * 负责媒体文件相关的上传操作
 * - 音频文件（带重试机制）
 * - 图片列表（串行处理）
 * - Audio 对象组装
 */
class MediaUploader(
    private val appServer: AppServer,
    private val recordRepository: RecordRepository,
    private val apiServerFactory: MonitorClientFactory,
    private val monitorClient: MonitorClient
) {
    /**
     * Built on first access with the upload base URL and then reused by every uploadAudioFile
     * attempt.
     */
    private val uploadLazy by lazy {
        apiServerFactory.create(baseUrl = Constants.UPLOAD_API_BASE_URL)
    }
    private val imageLazy by lazy {
        apiServerFactory.create(baseUrl = Constants.APP_API_URL)
    }


    /**
     * 获取上传URL
     *
     * @param duration 音频时长
     * @param source 来源
     * @param recordTs 录音时间戳
     * @return Result<UploadUrlInfoDto> 上传URL信息
     */
    @JvmName("getUploadUrl") suspend fun getUploadUrl(
        context: Context,
        duration: Double,
        source: String?,
        recordTs: Long,
        fileUid: String?,
    ): Result<ai.eltano.server.model.response.UploadUrlRes?> {
        Timber.tag("Eltano").d("[UPLOAD] getUploadUrl request duration=${duration}s source=${source} recordTimeMs=${recordTs}")
        // recordTs is turned into the same UTC string format used for image times, and a null
        // source is sent as an empty string.
        val request = UploadUrlReq(
            recordTime = formatUtcTime(recordTs),
            duration = duration,
            audioFormat = "m4a",
            language = getSpeakLanguage(),
            source = source.orEmpty()
        )
        // A failure never comes back as a failed Result, because the lambda always throws, so
        // callers only ever see a success value or an exception.
        return recordRepository.getUploadUrl(request, fileUid).onFailure { error ->
            if (error is CancellationException) throw error
            // Joins the exception class name and message, for example "SocketTimeoutException:
            // timeout", and uses the localized unknown-error text only when both parts are blank.
            val technicalDetail = listOfNotNull(
                error::class.java.simpleName.takeIf { it.isNotBlank() },
                error.message?.takeIf { it.isNotBlank() }
            ).joinToString(": ").ifBlank {
                context.getString(R.string.error_messsage_UNKNOWN)
            }
            val errorMessage = context.getString(
                R.string.upload_mgr_error_get_upload_url_failed_with_reason_format,
                technicalDetail
            )
            // 异常链中任一环节为网络类异常时，按 IOException 抛出
            val isNetworkError = generateSequence(error) { it.cause }.any {
                it is EOFException || it is UnknownHostException || it is ConnectException ||
                        it is SocketTimeoutException || it is SocketException
            }
            // The exception type is the only signal callers get about the failure kind:
            // IOException for network failures, IllegalStateException for everything else, with
            // the original error kept as the cause.
            if (isNetworkError) {
                throw IOException(errorMessage, error)
            } else {
                throw IllegalStateException(errorMessage, error)
            }
        }
    }

    /**
     * 上传音频文件 - 支持重试机制
     */
    suspend fun uploadAudioFile(
        file: File,
        startAt: String,
        duration: String,
        audioUid: String
    ): Result<Pair<String, Double>> {
        Timber.d("uploadAudioFile ${describeFile(file)}")
        // All attempts run on the IO dispatcher, and each return@withContext ends the retry loop
        // at once with that result.
        return withContext(Dispatchers.IO) {
            val maxRetries = 3
            repeat(maxRetries) { attempt ->
                val currentAttempt = attempt + 1
                val result = try {
                    // Each attempt gets its own span, and its metadata carries the 1-based attempt
                    // number and the audio uid.
                    monitorClient.withOperationSpan(
                        operation = "MediaUploader.uploadAudioFile",
                        kind = SpanKind.CLIENT,
                        tags = mapOf(
                            "phase" to MonitorClient.PHASE_UPLOAD,
                            "upload.type" to "audio_file"
                        ),
                        metadata = buildMetadata(
                            file = file,
                            attempt = currentAttempt,
                            extra = mapOf("audio_uid" to audioUid)
                        )
                    ) {
                        // The caller's coroutine context is handed to the client call along with
                        // the file path and timing values.
                        val ctx = currentCoroutineContext()
                        val response = uploadLazy.uploadAudioFile(
                            filePath = file.absolutePath,
                            startAt = startAt,
                            durationSeconds = duration,
                            audioUid = audioUid,
                            coroutineContext = ctx
                        )
                        // Runs only when the client call returns without throwing, and records the
                        // file's size on disk as the uploaded byte count.
                        monitorClient.recordUploadMetric(bytes = file.length(), type = "audio_file")
                        response
                    }
                } catch (ce: CancellationException) {
                    throw ce
                } catch (e: Exception) {
                    Result.failure(e)
                }

                // A success returns the pair of audioUid and the value from the response right
                // away, so no delay or further attempt follows.
                result.onSuccess {
                    return@withContext Result.success(audioUid to it)
                }.onFailure { error ->
                    val errorType = categorizeError(error)
                    Timber.e("uploadAudioFile failed attempt=$currentAttempt type=$errorType error=${error.message}")

                    // Non-retryable errors fail at once; otherwise the third attempt (attempt
                    // index 2) returns its failure, so no delay runs after the last try.
                    if (!errorType.isRetryable || attempt == maxRetries - 1) {
                        return@withContext Result.failure(error)
                    }
                }

                // Doubles the wait after each failed attempt: RETRY_DELAY_MS after the first
                // failure and twice that after the second.
                val delayMs = Constants.RETRY_DELAY_MS * (1 shl attempt)
                kotlinx.coroutines.delay(delayMs)
            }

            Result.failure(IllegalStateException())
        }
    }

    /**
     * 上传图片列表 - 处理图片文件列表并返回图片uid列表
     */
    suspend fun uploadImages(
        imageUriList: List<ImageUri>,
        recordingStartTime: Long,
        context: Context,
        onProgressUpdate: (String) -> Unit,
        passCode: String?,
        onImageProgress: ((current: Int, total: Int) -> Unit)?
    ): List<Int> {
        // No progress callback fires for an empty list.
        if (imageUriList.isEmpty()) {
            return emptyList()
        }

        val progressPrepare = context.getString(
            R.string.upload_mgr_progress_prepare_upload_images_format,
            imageUriList.size
        )
        onProgressUpdate(progressPrepare)

        // Only logs the images directory contents for diagnosis; nothing here changes what gets
        // uploaded.
        val imagesDir = File(context.filesDir, "images")
        Timber.d(
            "图片目录状态: name=${imagesDir.name} exists=${imagesDir.exists()}"
        )

        if (imagesDir.exists()) {
            val files = imagesDir.listFiles()
            Timber.d("图片目录中的文件数量: ${files?.size ?: 0}")
            files?.forEach { file ->
                Timber.d("目录中的文件: ${file.name}, 大小: ${file.length()}")
            }
        }

        // Collects temporary copies made while resolving URIs, so the finally block can delete
        // them on every exit from the try, including the early empty return.
        val tempCopies = mutableListOf<File>()
        return try {
            // These three lists are filled together, only for valid files, so one index points at
            // the same image in each.
            val imageFiles = mutableListOf<File>()
            val timestamps = mutableListOf<String>()
            val imageTimestamps = mutableListOf<Double>()

            for (imageUri in imageUriList) {
                val uri = Uri.parse(imageUri.uri)
                val relativeTimestamp = imageUri.timestamp

                Timber.d("处理图片 - ${describeUri(uri)}, timestamp=$relativeTimestamp")

                // Returns an existing file path, a freshly copied temporary file, or null; images
                // that yield null are skipped without stopping the batch.
                val imagePath = resolveImagePath(context, uri)
                Timber.d("解析得到的图片路径: ${if (imagePath != null) "resolved" else "missing"}")

                if (imagePath == null) {
                    Timber.w("无法解析图片路径，${describeUri(uri)}")
                    continue
                }

                val imageFile = File(imagePath)
                // A name starting with temp_image_ that differs from the URI's last segment marks
                // a copy made by copyUriToTempFile; a URI that already names such a file is left
                // alone.
                if (imageFile.name.startsWith("temp_image_") && uri.lastPathSegment != imageFile.name) tempCopies.add(imageFile)
                // Missing, directory or zero-length files are logged and left out, so the upload
                // count can be smaller than the input list.
                if (imageFile.exists() && imageFile.isFile && imageFile.length() > 0) {
                    imageFiles.add(imageFile)

                    // The image's offset in milliseconds is added to the recording start to get
                    // its wall-clock time.
                    val absoluteTimestamp = recordingStartTime + relativeTimestamp
                    val currentTime = System.currentTimeMillis()

                    if (absoluteTimestamp < 0) {
                        Timber.w("警告：绝对时间为负数！")
                    }

                    // The limit is now plus 86,400,000 ms (one day); like the negative check
                    // above, it only logs a warning and the image is still used.
                    if (absoluteTimestamp > currentTime + (24 * 60 * 60 * 1000)) {
                        Timber.w("警告：绝对时间过于遥远的未来！")
                    }

                    val utcTime = formatUtcTime(absoluteTimestamp)
                    timestamps.add(utcTime)
                    // Converts the offset to seconds rounded to six decimals, for example 1500 ms
                    // becomes "1.500000" and then 1.5.
                    imageTimestamps.add(String.format(Locale.US, "%.6f", relativeTimestamp / 1000.0).toDouble())

                    Timber.d("成功添加图片文件: ${imageFile.name}")
                    Timber.d("  - 相对时间: ${relativeTimestamp} ms")
                    Timber.d("  - 录音开始时间: $recordingStartTime ms (${Date(recordingStartTime)})")
                    Timber.d("  - 绝对时间: $absoluteTimestamp ms (${Date(absoluteTimestamp)})")
                    Timber.d("  - 当前系统时间: $currentTime ms (${Date(currentTime)})")
                    Timber.d("  - 格式化时间: $utcTime")
                    Timber.d("  - 录音中的秒数: ${String.format("%.6f", relativeTimestamp / 1000.0)}秒")
                } else {
                    Timber.w("图片文件无效: ${describeFile(imageFile)}")
                }
            }

            if (imageFiles.isEmpty()) {
                Timber.w("没有找到有效的图片文件")
                return emptyList()
            }

            val progressStart = context.getString(
                R.string.upload_mgr_progress_start_upload_images_format,
                imageFiles.size
            )
            onProgressUpdate(progressStart)

            val imageUidList = mutableListOf<Int>()
            val totalImages = imageFiles.size
            // Uploads run one after another, and both progress callbacks report a 1-based position
            // out of the valid-image count.
            imageFiles.forEachIndexed { index, imageFile ->
                val uploadingMessage = context.getString(
                    R.string.upload_mgr_progress_uploading_image_with_name_format,
                    index + 1,
                    totalImages,
                    imageFile.name
                )
                onProgressUpdate(uploadingMessage)
                onImageProgress?.invoke(index + 1, totalImages)

                try {
                    val imageName = imageFile.name
                    val imageBody = imageFile.asRequestBody("image/jpeg".toMediaType())
                    val imagePart = MultipartBody.Part.createFormData("image", imageName, imageBody)
                    // The wall-clock time and the offset in seconds go as plain-text parts next to
                    // the JPEG image part.
                    val timeBody = timestamps[index].toRequestBody("text/plain".toMediaType())
                    val offsetBody = imageTimestamps[index].toString().toRequestBody("text/plain".toMediaType())
                    // A blank or whitespace-only pass code is sent as null instead of an empty
                    // value.
                    val passCodeValue = passCode?.trim()?.takeIf { it.isNotEmpty() }?.let { PassCode(it) }
                    val response = appServer.uploadImage(imagePart, timeBody, offsetBody, passCodeValue)
                    // A non-success status or a missing body counts as a failure for this image
                    // only; the loop goes on, so the returned ids hold only successful uploads, in
                    // upload order.
                    val imageUploadRes = if (response.isSuccessful) response.body()?.data else null
                    if (imageUploadRes != null) {
                        val imageUid = imageUploadRes.imageId
                        imageUidList.add(imageUid)
                        Timber.d("第 ${index + 1} 张图片上传成功: $imageUid")
                    } else {
                        Timber.e("第 ${index + 1} 张图片上传失败: ${response.code()} - ${response.message()}")
                    }
                } catch (error: Exception) {
                    // Cancellation stops the whole batch; other errors are logged and the next
                    // image is tried.
                    if (error is CancellationException) throw error
                    Timber.e(error, "第 ${index + 1} 张图片上传异常")
                }
            }

            // The completion message reports the successful count against the valid-image total,
            // for example 2 of 3.
            val progressComplete = context.getString(
                R.string.upload_mgr_progress_images_upload_complete_format,
                imageUidList.size,
                totalImages
            )
            onProgressUpdate(progressComplete)
            imageUidList
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Timber.e(e, "批量上传图片异常")
            val message = e.message ?: context.getString(R.string.error_messsage_UNKNOWN)
            val progressFailed = context.getString(
                R.string.upload_mgr_progress_images_upload_failed_format,
                message
            )
            onProgressUpdate(progressFailed)
            emptyList()
        } finally {
            // Removes only the temporary copies recorded above; the return value of delete is
            // ignored.
            tempCopies.forEach { it.delete() }
        }
    }


    companion object {

        val RETRYABLE_STATUS_CODES = setOf(408, 425, 429, 500, 502, 503, 504)

        /**
         * Stamps the current UTC time into all three time fields, records the device's default
         * time zone id and the speaking language, and turns the image ids into strings.
         */
        fun createAudio(
            audioId: String,
            audioUrl: String,
            durationSeconds: Double,
            imageIdList: List<Int>
        ): Audio {
            val currentTimeUtc = formatUtcTime(System.currentTimeMillis())

            return Audio(
                audioId,
                audioUrl,
                null,
                durationSeconds,
                currentTimeUtc,
                TimeZone.getDefault().id,
                getSpeakLanguage(),
                "aac",
                imageIdList.map { it.toString() },
                currentTimeUtc,
                currentTimeUtc
            )
        }

        /**
         * The Z pattern writes a numeric offset, so 0 gives "1970-01-01T00:00:00.000+0000"; a new
         * formatter on each call means no SimpleDateFormat instance is shared across threads.
         */
        fun formatUtcTime(timestamp: Long): String {
            val date = Date(timestamp)
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val formatted = sdf.format(date)

            Timber.d("时间格式化: $timestamp")
            Timber.d("  - 对应日期: ${Date(timestamp)}")
            Timber.d("  - UTC格式化: $formatted")
            return formatted
        }

        /**
         * 解析图片路径 - 处理URI到文件路径的转换
         * 无法直接定位文件时，通过ContentResolver复制到临时文件
         */
        fun resolveImagePath(context: Context, uri: Uri): String? {
            return try {
                Timber.d("获取图片路径 - ${describeUri(uri)}")
                Timber.d("URI scheme: ${uri.scheme}")
                Timber.d("URI authority: ${uri.authority}")

                // The return statements inside the branches leave the function at once; every case
                // that finds no existing file falls through to a copy via ContentResolver.
                when {
                    // An app FileProvider URI is mapped by its last path segment to
                    // filesDir/images, and only when the path contains /images/.
                    uri.scheme == "content" &&
                            uri.authority == "${context.packageName}.fileprovider" -> {
                        val path = uri.path
                        Timber.d("FileProvider path present=${!path.isNullOrBlank()}")
                        if (path != null && path.contains("/images/")) {
                            val fileName = path.substringAfterLast("/")
                            val imagePath = File(context.filesDir, "images/${fileName}")
                            if (imagePath.exists()) {
                                Timber.d("FileProvider 图片文件存在: ${describeFile(imagePath)}")
                                return imagePath.absolutePath
                            }
                            Timber.w("FileProvider 图片文件不存在: name=${fileName}")
                        }
                    }
                    uri.scheme == "file" -> {
                        uri.path?.let { path ->
                            val file = File(path)
                            if (file.exists()) {
                                Timber.d("直接文件路径存在: ${describeFile(file)}")
                                return path
                            }
                            Timber.w("直接文件路径不存在: name=${file.name}")
                        }
                    }
                }
                // Any exception during resolution, including one from the copy, is logged and
                // turned into null.
                copyUriToTempFile(context, uri)
            } catch (e: Exception) {
                Timber.e(e, "获取图片路径失败")
                null
            }
        }

        /**
         * 从URI复制内容到临时文件
         */
        fun copyUriToTempFile(context: Context, uri: Uri): String? {
            return try {
                // A null stream from openInputStream skips the block and yields null.
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    val tempFileName = "temp_image_${System.currentTimeMillis()}"
                    // The file is created in filesDir/images; if that directory does not exist,
                    // the exception is caught below and null is returned.
                    val tempFile = File.createTempFile(tempFileName, ".jpg", File(context.filesDir, "images"))

                    try {
                        tempFile.outputStream().use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    } catch (e: Exception) {
                        // Deletes the partly written file before rethrowing, so a failed copy
                        // leaves no file behind; the outer catch then returns null.
                        tempFile.delete()
                        throw e
                    }

                    // An empty copy is deleted and reported as null, in line with the non-empty
                    // check in uploadImages.
                    if (tempFile.exists() && tempFile.length() > 0) {
                        Timber.d("通过ContentResolver创建临时文件: ${describeFile(tempFile)}")
                        tempFile.absolutePath
                    } else {
                        tempFile.delete()
                        null
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "通过ContentResolver获取图片路径失败")
                null
            }
        }

        /**
         * Gives only the scheme and authority, never the path, with "unknown" for missing parts.
         */
        fun describeUri(uri: Uri): String {
            val scheme = uri.scheme ?: "unknown"
            val authority = uri.authority ?: "unknown"
            return "scheme=$scheme authority=$authority"
        }

        /**
         * Gives only the file name, whether it exists and its size, with a size of 0 for a missing
         * file.
         */
        fun describeFile(file: File): String {
            val exists = file.exists()
            val size = if (exists) file.length() else 0L
            return "name=${file.name} exists=$exists size=$size"
        }

        /**
         * 构建元数据 - 为Monitor调用添加标准化元数据
         * 合并默认元数据和自定义元数据
         */
        private fun buildMetadata(
            file: File,
            attempt: Int,
            extra: Map<String, String>
        ): MutableMap<String, String> {
            // The max_attempts value is fixed at 3, matching the retry count in uploadAudioFile.
            val metadata = mutableMapOf<String, String>(
                "attempt" to attempt.toString(),
                "max_attempts" to 3.toString(),
                "file_name" to file.name,
                "file_size_bytes" to file.length().toString()
            )
            // Entries in extra replace any default entry that has the same key.
            metadata.putAll(extra)
            return metadata
        }
    }
}
