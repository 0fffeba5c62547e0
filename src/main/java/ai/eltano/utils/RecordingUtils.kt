/*
 * Helpers for recording sessions, log export, permissions, photo files, OAuth requests and safe
 * file moves; `@file:JvmName` lets Java call them as static methods of `RecordingUtils`. The
 * session helpers share one rule: a session id is a recording file path whose parent directory
 * sits directly inside a directory named `record_session`. `getSessionDirectory` enforces that
 * rule, and `discardSession` and `markUploadEnqueued` do nothing when it fails. `parseIsoDate`
 * feeds `getSessionStatus`. The photo helpers work on the same `files/images` directory:
 * `createImageFile` creates files there and `resolveFileProviderUri` maps content URIs back into
 * it.
 */
@file:JvmName("RecordingUtils")

package ai.eltano.utils

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.model.request.OauthReq
import ai.eltano.server.model.response.ClientType
import ai.eltano.server.model.response.ConfigEnum
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import app.trace.BusinessError
import org.json.JSONObject
import androidx.compose.material3.SheetState

/**
 * 批量处理日志文件的辅助方法
 * 将多个日志文件打包为 ZIP
 */
fun zipLogFiles(logsDir: File, outputDir: File): File? {
    // A missing directory, no matching files and any packing error all produce null, so callers
    // cannot tell these cases apart.
    if (!logsDir.exists()) {
        Timber.w("日志目录不存在，无法导出")
        return null
    }

    // Only files whose extension is exactly "log" (case-sensitive) are taken, from this directory
    // only, oldest first, so zip entries follow modification order; `listFiles` returning null is
    // covered by `isNullOrEmpty`.
    val logFiles = logsDir.listFiles { file -> file.extension == "log" }?.sortedBy { it.lastModified() }
    if (logFiles.isNullOrEmpty()) {
        Timber.w("没有日志文件可导出")
        return null
    }

    // 直接打包所有日志文件
    val datePart = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(java.util.Date())
    val zipFile = File(outputDir, "eltano_logs_$datePart.zip")

    try {
        // `use` closes the zip stream, which writes the archive's central directory, and the file
        // is returned only after that close; on an exception a partly written file may remain on
        // disk while null is returned.
        java.util.zip.ZipOutputStream(
            java.io.BufferedOutputStream(zipFile.outputStream())
        ).use { zipOut ->
            logFiles.forEach { logFile ->
                val zipEntry = java.util.zip.ZipEntry(logFile.name)
                zipOut.putNextEntry(zipEntry)
                // Each entry is named by the bare file name, and its input stream is closed before
                // `closeEntry`.
                java.io.BufferedInputStream(logFile.inputStream()).use { input -> input.copyTo(zipOut) }
                zipOut.closeEntry()
            }
        }
        return zipFile
    } catch (e: Exception) {
        Timber.e(e, "日志 ZIP 打包失败")
        return null
    }
}

/**
 * Determine session status based on time and overdue buffer
 */
fun getSessionStatus(startTime: String?, endTime: String?): String {
    // 900000 ms = 15 × 60 × 1000, the grace period after the end (or after the start when there is
    // no end).
    val overdueBuffer = 900000L // 15 minutes in milliseconds
    return try {
        val now = Date()
        val start = parseIsoDate(startTime)
        val end = parseIsoDate(endTime)

        // Example: with start 10:00 and end 11:00 the result is ongoing from 10:00 until just
        // before 11:15, then overdue. With no end, the session is ongoing for 15 minutes after
        // start and overdue after that.
        if ((start != null && end != null && now.time >= start.time && now.time < end.time + overdueBuffer) ||
            (start != null && end == null && now.time >= start.time && now.time - start.time <= overdueBuffer)
        ) {
            "ongoing"
        } else if ((end != null && now.time >= end.time + overdueBuffer) ||
            (end == null && start != null && start.before(now))
        ) {
            "overdue"
        } else {
            // This branch is reached when start is in the future ("upcoming"), when both times are
            // null, or when start is null and the end plus buffer has not passed ("unknown").
            if (start != null && start.after(now)) {
                "upcoming"
            } else {
                "unknown"
            }
        }
    } catch (e: Exception) {
        "unknown"
    }
}

/**
 * 依次尝试几种 UTC 时间格式解析 ISO 时间字符串，失败返回 null
 */
fun parseIsoDate(dateString: String?): Date? {
    // A null or empty string returns null without trying any format.
    if (dateString.isNullOrEmpty()) return null
    // New formatters are built on each call because `SimpleDateFormat` is not thread-safe. All
    // three parse in UTC, and the first one that succeeds wins.
    val formats = listOf(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'+0000'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        },
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        },
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    )
    for (format in formats) {
        // The regex cuts fractional seconds longer than three digits down to three, so ".123456"
        // becomes ".123". Parse exceptions are swallowed by `runCatching`, and the loop moves on
        // to the next format.
        val date = runCatching { format.parse(dateString.replace(Regex("(\\.\\d{3})\\d+"), "\$1")) }.getOrNull()
        if (date != null) {
            return date
        }
    }
    return null
}

/**
 * Discard a recording session by deleting its directory
 */
fun discardSession(sessionId: String) {
    // Ids that do not resolve to a `record_session` child are silently ignored.
    val sessionDir = getSessionDirectory(sessionId) ?: return

    runCatching {
        // `deleteRecursively` reports a partial failure by returning false rather than throwing,
        // so only thrown errors are logged; the boolean is discarded.
        sessionDir.deleteRecursively()
    }.onFailure { t ->
        Timber.e(t, "丢弃录音会话失败: ${sessionDir.absolutePath}")
    }.getOrDefault(false)
}

/**
 * Format file size in human-readable format
 */
fun formatFileSize(sizeBytes: Long): String {
    // Thresholds are binary (1024): 1048576 gives "1.00MB (1048576B)", 1536 gives "1.5KB (1536B)"
    // and 1023 gives "1023B". `Locale.US` keeps '.' as the decimal separator.
    val kb = sizeBytes / 1024.0
    val mb = kb / 1024.0
    return when {
        mb >= 1 -> String.format(Locale.US, "%.2fMB (%dB)", mb, sizeBytes)
        kb >= 1 -> String.format(Locale.US, "%.1fKB (%dB)", kb, sizeBytes)
        else -> "${sizeBytes}B"
    }
}

/**
 * Format duration as "X秒/分钟/小时"
 */
fun formatDuration(context: Context, durationSeconds: Long): String {
    // Zero and negative durations both map to the dedicated zero string.
    if (durationSeconds <= 0) {
        return context.getString(R.string.duration_zero)
    }

    // Example: 3725 s gives 1 hour, 2 minutes and 5 seconds. Zero components are left out, so 3600
    // yields only the hours string.
    val hours = durationSeconds / 3600
    val minutes = (durationSeconds % 3600) / 60
    val seconds = durationSeconds % 60

    val parts = mutableListOf<String>()
    if (hours > 0) {
        parts.add(context.getString(R.string.duration_hours_format, hours))
    }
    if (minutes > 0) {
        parts.add(context.getString(R.string.duration_minutes_format, minutes))
    }
    if (seconds > 0) {
        parts.add(context.getString(R.string.duration_seconds_format, seconds))
    }

    return parts.joinToString(" ")
}

/**
 * Get required permissions based on Android version
 */
fun getRequiredPermissions(): List<Pair<String, Int>> {
    // Each pair is a permission and the lowest SDK level at which it is checked. A minimum of 0
    // means it is always checked; below the minimum, the check functions count it as granted.
    return listOf(
        android.Manifest.permission.RECORD_AUDIO to 0,
        android.Manifest.permission.CAMERA to 0,
        android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE to Build.VERSION_CODES.UPSIDE_DOWN_CAKE, // Android 14+
        android.Manifest.permission.POST_NOTIFICATIONS to Build.VERSION_CODES.TIRAMISU // Android 13+
    )
}

/**
 * Check if a permission is granted
 */
fun isPermissionGranted(service: Context, permission: String, minSdk: Int): Boolean {
    if (permission.isBlank()) return true // 空权限视为已授予，避免在某些设备上出现空字符串权限抛异常
    // On SDK levels below `minSdk` the permission counts as granted without asking the system.
    if (Build.VERSION.SDK_INT < minSdk) return true
    return ContextCompat.checkSelfPermission(
        service,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Check if Bluetooth permissions are granted (Android 12+)
 */
fun hasBluetoothPermissions(context: Context): Boolean {
    // 31 is the Android 12 API level; on older versions this returns true without checking.
    return checkPermissions(
        context,
        listOf(
            "android.permission.BLUETOOTH_SCAN" to 31,
            "android.permission.BLUETOOTH_CONNECT" to 31
        )
    )
}

/**
 * Check if a list of permissions is granted
 */
fun checkPermissions(context: Context, permissions: List<Pair<String, Int>>): Boolean {
    // `all` returns true for an empty list and stops at the first denied permission.
    return permissions.all { (permission, minSdk) ->
        if (permission.isBlank() || Build.VERSION.SDK_INT < minSdk) return@all true
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * 从file://或content:// URI获取文件大小，返回可用的文件大小或null。
 */
fun getFileSize(context: Context, uri: Uri): Long? {
    // 快路径：尝试获取 content provider 的文件描述符大小
    try {
        // `statSize` is -1 when the provider cannot tell, so sizes of 0 or less fall through to
        // stream counting. Returning from inside `use` still closes the descriptor.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            val size = pfd.statSize
            if (size > 0) {
                return size
            }
        }
    } catch (_: Throwable) {}

    // 回退方案：读取流并计算大小
    return runCatching {
        // The stream path reads the whole content to count bytes. A null stream, a read error or a
        // total of 0 all give null, so an empty file looks the same as a failure.
        context.contentResolver.openInputStream(uri)?.use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var total = 0L
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } > 0) {
                total += bytesRead
            }
            total
        }
    }.getOrNull()?.takeIf { it > 0 }
}

/**
 * Apple 首次登录时在查询参数 "user" 中返回 JSON { "name": { "firstName", "lastName" } }，
 * 从中解析用户名。
 */
fun parseAppleUsername(uri: Uri): String? {
    // `getQueryParameter` returns the decoded value, so the JSON text can be parsed directly.
    val userJson = uri.getQueryParameter("user")
    if (userJson.isNullOrEmpty()) {
        Timber.d("Apple callback does not contain user info (this is expected on subsequent logins).")
        return null
    }
    return try {
        Timber.d("Parsing user info from Apple callback: $userJson")
        val jsonObject = JSONObject(userJson)
        // `optJSONObject` yields null when "name" is missing or is not an object, and the
        // `optString` defaults turn missing parts into "".
        val nameObject = jsonObject.optJSONObject("name")
        if (nameObject != null) {
            val firstName = nameObject.optString("firstName", "")
            val lastName = nameObject.optString("lastName", "")
            // 用一个空格连接名和姓，然后修剪结果
            val fullName = "$firstName $lastName".trim()
                .toString()
            if (fullName.isNotEmpty()) {
                Timber.d("Parsed username from Apple: $fullName")
                fullName
            } else {
                null
            }
        } else {
            null
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to parse username from Apple callback.")
        null
    }
}

/**
 * 构建 OAuth 登录请求，附带客户端类型与设备信息
 */
fun buildOauthReq(provider: String, token: String, context: Context, username: String?): OauthReq {
    // The provider name is lowercased before it is sent.
    val normalizedProvider = provider.lowercase()
    // The local config is loaded only when none is present yet.
    if (AppConfigLoader.config == null) {
        AppConfigLoader.loadConfigFromLocal()
    }
    val config: ConfigEnum? = AppConfigLoader.config
    val clientType: ClientType? = config?.clientType
    // App code 1 is used when the config, its client type or its app value is missing.
    val app = clientType?.app ?: 1
    return OauthReq(
        normalizedProvider,
        token,
        app,
        "android",
        "Android ${Build.VERSION.RELEASE}",
        Build.MODEL,
        username
    )
}

@JvmField var photoUri: Uri? = null

val zeroOnePattern = byteArrayOf(
    0, 0, 0, 0, 0, 0, 0, 0,
    1, 1, 1, 1, 1, 1, 1, 1
)
val allOnesBytes = byteArrayOf(
    -1, -1, -1, -1, -1, -1, -1, -1,
    -1, -1, -1, -1, -1, -1, -1, -1
)

/**
 * 在应用 files/images 目录中创建照片文件 [JPEG]
 * @return 新创建的照片文件
 */
@Throws(IOException::class)
fun createImageFile(context: Context): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val imageFileName = "JPEG_$timeStamp" + "_"
    val storageDir = File(context.filesDir, "images")
    // The `mkdirs` result is ignored; if the directory still does not exist, `createTempFile`
    // throws `IOException`.
    if (!storageDir.exists()) storageDir.mkdirs()
    // `createTempFile` inserts a generated number between prefix and suffix and creates the empty
    // file, so two calls in the same second still get distinct files.
    return File.createTempFile(imageFileName, ".jpg", storageDir)
}

/**
 * Launches a bottom sheet with the given state and executes a completion callback
 * after the launch operation finishes.
 *
 * @param sheetState The state of the modal bottom sheet to manage.
 * @param scope The coroutine scope used to launch the sheet operation.
 * @param onCompletion A callback to invoke upon completion of the launch operation.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
fun launchSheet(
    sheetState: SheetState,
    scope: CoroutineScope,
    onCompletion: () -> Unit,
) {
    // `hide` suspends until the sheet is hidden. `invokeOnCompletion` also fires when the job is
    // cancelled or fails, so `onCompletion` runs either way.
    scope.launch {
        sheetState.hide()
    }.invokeOnCompletion { onCompletion() }
}

@Throws(IOException::class)
fun copyExifAttributes(copyToFile: File, copyFromUri: Uri, context: Context) {
    // If the URI yields no stream, nothing is copied and no exception is raised.
    context.contentResolver.openInputStream(copyFromUri)?.use { input ->
        val source = ExifInterface(input)

        // The destination is read from its path, and `saveAttributes` later rewrites that file in
        // place.
        val destination = ExifInterface(copyToFile.absolutePath)

        // 添加用户可修改的 EXIF 标签列表
        val tagsToCopy = listOf(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP
        )

        // 将每个标签从源复制到目标（新文件）
        for (tag in tagsToCopy) {
            // Only tags present in the source are written; tags missing there keep whatever value
            // the destination already had.
            val value = source.getAttribute(tag)
            if (value != null) {
                destination.setAttribute(tag, value)
            }
        }

        destination.saveAttributes() // 保存文件属性
    }
}

fun resolveFileProviderUri(context: Context, uri: Uri): File? {
    // Only content URIs whose authority is this app's `.fileprovider` are accepted; anything else
    // returns null.
    if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null

    // 验证权限
    val expectedAuthority = "${context.packageName}.fileprovider"
    if (uri.authority != expectedAuthority) {
        return null
    }

    // 提取文件名：path 应该匹配 "images/<filename>"
    val pathSegments = uri.pathSegments ?: emptyList()
    // The first segment must be "images", and only the last segment is used, so "images/a/b.jpg"
    // maps to `files/images/b.jpg`.
    if (pathSegments.size < 2 || pathSegments[0] != "images") {
        return null
    }

    val fileName = pathSegments.last()
    if (fileName.isBlank()) return null

    val imagesDir = File(context.filesDir, "images")
    // Canonical paths resolve ".." and symbolic links; if resolution fails, the result is null.
    val canonicalImagesDir = runCatching { imagesDir.canonicalFile }.getOrNull() ?: return null

    // 构建预期文件并验证路径遍历
    val expectedFile = File(imagesDir, fileName)
    val canonicalFile = runCatching { expectedFile.canonicalFile }.getOrNull() ?: return null

    // Appending the separator makes a sibling such as "images2", or the directory itself, fail the
    // prefix test. The file's existence is not checked.
    if (!canonicalFile.path.startsWith(canonicalImagesDir.path + File.separator, ignoreCase = false)) {
        return null
    }

    return canonicalFile
}
/**
 * 根据sessionId解析会话目录。
 * sessionId 是录音文件路径，会话目录是其父目录：record_session/{sessionKey}/
 *
 * @param sessionId 录音文件路径
 * @return 会话目录，如果无法解析则返回null
 */
fun getSessionDirectory(sessionId: String?): File? {
    // Pure path handling with no file-system access. Example: ".../record_session/abc/merged.m4a"
    // yields ".../record_session/abc"; a file placed directly in `record_session` yields null.
    if (sessionId.isNullOrBlank()) return null
    val file = File(sessionId)
    val sessionDir = file.parentFile ?: return null
    // 验证目录结构：会话目录的父目录应为 record_session
    val parentOfSession = sessionDir.parentFile ?: return null
    if (parentOfSession.name == "record_session") {
        return sessionDir
    }
    return null
}

/**
 * 标记录音会话已完成排队等待上传
 * @param sessionId 录音文件路径
 */
fun markUploadEnqueued(sessionId: String?) {
    val sessionDir = getSessionDirectory(sessionId)
        ?: return

    runCatching {
        // The marker holds the current epoch milliseconds and is overwritten on repeat calls; the
        // result is discarded.
        File(sessionDir, ".upload_enqueued").writeText(System.currentTimeMillis().toString())
        true
    }.onFailure { t ->
        Timber.e(t, "标记录音会话已入队失败: ${sessionDir.absolutePath}")
    }.getOrDefault(false)
}

/**
 * Returns the path callers should use from now on: the new location after a successful move,
 * otherwise the source path. Null is returned only for a blank path or a missing or empty source.
 */
fun promoteRecoveredRecording(
    sourcePath: String,
    targetDir: File?,
    monitorClient: MonitorClient?,
): String? {
    if (sourcePath.isBlank()) {
        return null
    }
    val sourceFile = File(sourcePath)
    if (!sourceFile.exists() || sourceFile.length() <= 0L) {
        Timber.w("promoteRecoveredRecording: 源文件不存在或为空: $sourcePath")
        return null
    }
    if (targetDir == null) {
        Timber.w("恢复录音持久化目录不可用，继续使用原始路径: $sourcePath")
        return sourceFile.absolutePath
    }

    val parentDir = sourceFile.parentFile?.absolutePath
    // A source already in the target directory is left alone. The comparison is on absolute, not
    // canonical, path strings.
    if (parentDir == targetDir.absolutePath) {
        return sourceFile.absolutePath
    }

    if (!targetDir.exists() && !targetDir.mkdirs()) {
        Timber.w("恢复录音持久化目录创建失败，继续使用原始路径: ${targetDir.absolutePath}")
        return sourceFile.absolutePath
    }

    // 重命名：如果源文件是通用的 merged.m4a，使用父目录名作为前缀避免覆盖
    val sourceName = sourceFile.name
    // Example: ".../abc/merged.m4a" becomes "abc_merged.m4a", so merged files from different
    // sessions do not collide.
    val targetName = if (sourceName == "merged.m4a") {
        val prefix = sourceFile.parentFile?.name ?: "recovered"
        "${prefix}_merged.m4a"
    } else {
        sourceName
    }

    // 检查目标文件是否已存在非空文件，避免覆盖已确认上传的录音
    val baseTarget = File(targetDir, targetName)
    val targetFile = if (sourceFile.absolutePath == baseTarget.absolutePath) {
        return sourceFile.absolutePath
    } else if (baseTarget.exists() && baseTarget.length() > 0) {
        // 目标已存在，添加时间戳后缀避免覆盖
        val timestamp = System.currentTimeMillis()
        // Example: "abc_merged.m4a" at time T becomes "abc_merged_conflict_T.m4a". A name without
        // a dot gets no extension appended.
        val baseName = targetName.substringBeforeLast(".")
        val extension = targetName.substringAfterLast(".", "")
        val resolvedName = buildString {
            append(baseName)
            append("_conflict_")
            append(timestamp)
            if (extension.isNotEmpty()) {
                append(".")
                append(extension)
            }
        }
        val resolvedTarget = File(targetDir, resolvedName)
        Timber.w("恢复录音目标已存在，改用冲突名: ${resolvedTarget.absolutePath}")
        monitorClient?.captureBusinessError(
            BusinessError(
                "recording.recovery_promote_conflict",
                "Promote target exists, using suffixed name",
                mapOf(
                    "original" to targetName,
                    "suffixed" to resolvedName,
                    "existing_size" to baseTarget.length().toString(),
                    "stage" to "recovery",
                    "failure_reason" to "promote_conflict"
                ),
                listOf("recording-lifecycle", "recording.recovery_promote_conflict", "recovery", "recovery", "promote_conflict")
            )
        )
        resolvedTarget
    } else {
        baseTarget
    }

    // 复制到持久目录，成功后删除源文件
    return runCatching {
        // With `overwrite = false`, `copyTo` throws if the target exists at all; that exception
        // lands in `getOrElse`, which keeps the source path.
        sourceFile.copyTo(targetFile, overwrite = false)
        // An empty copy is deleted and the source kept, so the source file is never lost to a
        // failed copy.
        if (targetFile.length() <= 0L) {
            Timber.e("恢复录音提升后目标为空: ${targetFile.absolutePath}")
            targetFile.delete()
            sourceFile.absolutePath
        } else {
            // The source is removed only after a non-empty copy exists, and the delete result is
            // ignored.
            if (sourceFile.exists()) {
                sourceFile.delete()
            }
            targetFile.absolutePath
        }
    }.getOrElse { error ->
        Timber.e(error, "恢复录音提升到持久目录失败: source=$sourcePath target=${targetFile.absolutePath}")
        // Only the file names, not the full paths, are sent with the captured exception.
        monitorClient?.captureException(error, "recording.recovery_promote", mapOf(
            "source" to sourceFile.name,
            "target" to targetFile.name
        ))
        sourceFile.absolutePath
    }
}

/**
 * 使用原子重命名在同一目录内替换文件
 * @param source 源文件
 * @param dest 目标文件
 * @return 成功返回 true，失败返回 false
 */
fun replaceFileAtomically(source: File, dest: File): Boolean {
    return runCatching {
        // This is a non-local return from the inline lambda, so it yields false without logging.
        if (!source.exists()) return false

        // 确保目标目录存在
        dest.parentFile?.mkdirs()

        // 使用原子重命名实现同目录内替换
        val backupFile = File(dest.parentFile, "${dest.name}.bak")

        // 如果备份文件已存在，先删除
        if (backupFile.exists()) {
            // The backup lives beside `dest` as "name.bak"; a stale one is removed so the rename
            // below can use that name.
            backupFile.delete()
        }

        // 原子重命名：目标文件 -> 备份
        if (dest.exists()) {
            // A failed backup rename is only logged, and `dest` stays in place for the copy
            // fallback to overwrite.
            val renameSuccess = dest.renameTo(backupFile)
            if (!renameSuccess) {
                Timber.w("replaceFileAtomically: rename dst to backup failed, dst=${dest.absolutePath}")
            }
        }

        // 原子重命名：源文件 -> 目标文件
        // 注意：如果跨目录，renameTo 会失败，这里回退到 copy+delete
        val finalRenameSuccess = source.renameTo(dest)

        if (!finalRenameSuccess) {
            // 回退到 copy 方式
            try {
                // If the copy fails, the backup is moved back over `dest`, and the rethrow sends
                // the error to `onFailure`, which logs it and returns false.
                source.copyTo(dest, overwrite = true)
            } catch (e: Exception) {
                if (backupFile.exists()) {
                    dest.delete()
                    backupFile.renameTo(dest)
                }
                throw e
            }
            // The source is deleted only after the copy succeeded; the delete result is not
            // checked.
            source.delete()
        }

        // 清理备份文件
        if (backupFile.exists()) {
            // On success the backup is removed, so no previous version of `dest` is kept.
            backupFile.delete()
        }

        true
    }.onFailure { error ->
        Timber.e(error, "replaceFileAtomically failed: src=${source.absolutePath} dst=${dest.absolutePath}")
    }.getOrElse { false }
}
