/*
 * Timber tree that writes INFO-and-above log calls as length-prefixed frames to files under
 * filesDir/logs, with AES encryption and a plaintext fallback. log only enqueues a LogTask on a
 * single-thread executor, so callers never block on file I/O. currentFile and outputStream are
 * shared mutable state: init picks or creates the file and opens it, and rotateIfNeeded swaps both
 * once the file reaches 50 MB.
 */
package ai.eltano.utils

import android.content.Context
import ai.eltano.bluetooth.RecordingFileFilter
import ai.eltano.bluetooth.core.NamedThreadFactory
import android.os.Build
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import io.sentry.instrumentation.file.SentryFileOutputStream
import timber.log.Timber

/**
 * 文件日志系统
 * - 二进制帧格式: [4B Length LE] [1B Flag] [Content]
 * - AES/CBC/NoPadding 加密, 加密失败时写入明文 (Flag = 0)
 * - 自动轮转: 单文件 50MB 触发新文件, 保留 1 个备份
 */
class FileLogTree(app: Context) : Timber.Tree() {
    val logDir = File(app.filesDir, "logs").also { it.mkdirs() }
    val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US)
    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(1))
    val encryptEnabled = true
    /**
     * The session id is "session_" plus the first 8 hex characters of a random UUID, fixed for the
     * life of this tree.
     */
    val sessionId: String = "session_" + UUID.randomUUID().toString().take(8)
    val deviceModel: String = Build.MANUFACTURER + " " + Build.MODEL
    val appVersion: String = "1.3.2"
    val osVersion: String = "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    /**
     * Assigned in init and reassigned only by rotateIfNeeded.
     */
    var outputStream: BufferedOutputStream
    var currentFile: File

    init {
        // 启动时清理旧日志格式（一次性迁移）
        val migrationMarker = File(logDir, ".format_v2")  // 标记: 日志格式 v2
        // Runs at most once per install: matching files are deleted and the marker is created, so
        // later starts skip this block while the marker exists.
        if (!migrationMarker.exists()) {
            // 删除所有不兼容的旧日志文件
            logDir.listFiles(RecordingFileFilter(4))?.forEach { it.delete() }
            migrationMarker.createNewFile()
        }

        // The newest matching file is reused only while it is under 52,428,800 bytes (50 MB);
        // otherwise a fresh name from newLogFile is used.
        currentFile = logDir.listFiles(RecordingFileFilter(2))
            ?.sortedByDescending { it.lastModified() }
            ?.firstOrNull()
            ?.takeIf { it.length() < 50 * 1024 * 1024 }
            ?: newLogFile()

        // Append mode, so a reused file keeps its earlier frames.
        outputStream = BufferedOutputStream(SentryFileOutputStream.Factory.create(FileOutputStream(currentFile, true), currentFile, true))

        // Queued at construction, so it runs before any LogTask submitted later.
        executor.execute(LogWriterTask(this, 1))
    }

    fun newLogFile(): File {
        // Names have one-second resolution, so two files created in the same second share a name,
        // and the append-mode stream then extends that file.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        return File(logDir, "eltano_${sdf.format(java.util.Date())}.log")
    }

    /**
     * Passes INFO, WARN, ERROR and ASSERT priorities, and drops VERBOSE and DEBUG.
     */
    override fun isLoggable(priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        executor.execute(LogTask(this, priority, tag, message, t))
    }

    fun rotateIfNeeded() {
        if (currentFile.length() >= 50 * 1024 * 1024) {
            try {
                val oldStream = outputStream
                // Deletes every matching file except the newest, which leaves the current file as
                // the single backup before the new one is created.
                logDir.listFiles(RecordingFileFilter(3))
                    ?.sortedByDescending { it.lastModified() }
                    ?.drop(1)
                    ?.forEach { it.delete() }
                currentFile = newLogFile()
                outputStream = BufferedOutputStream(SentryFileOutputStream.Factory.create(FileOutputStream(currentFile, true), currentFile, true))
                // The old stream is closed only after outputStream points at the new file.
                oldStream.close()
            } catch (e: Exception) {}
        }
    }

    @Throws(IOException::class)
    fun writeRecord(jsonString: String) {
        val bytes = jsonString.toByteArray(Charsets.UTF_8)
        var finalBytes = bytes
        var flag = 0

        if (encryptEnabled) {
            val encrypted = try {
                // NoPadding needs whole 16-byte blocks, so the data is zero-filled up to the next
                // multiple: 37 bytes gives 37 + (16 - 5) = 48, and 32 bytes stays 32.
                val paddedLength = if (bytes.size % 16 != 0) {
                    bytes.size + (16 - bytes.size % 16)
                } else {
                    bytes.size
                }
                val paddedBytes = bytes.copyOf(paddedLength)
                val key = SecretKeySpec(zeroOnePattern, "AES")
                val iv = IvParameterSpec(allOnesBytes)
                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, key, iv)
                cipher.doFinal(paddedBytes)
            } catch (e: Exception) {
                // Any cipher failure gives null, so the record is written in plaintext with flag
                // 0.
                null
            }
            if (encrypted != null) {
                finalBytes = encrypted
                flag = 1
            }
        }

        writeBytes(finalBytes, flag)
    }

    private fun writeBytes(data: ByteArray, flag: Int) {
        // Frame is a 4-byte little-endian length, one flag byte, then the data; the length counts
        // the padded ciphertext, so 48 encrypted bytes become 30 00 00 00 01 followed by 48 bytes.
        // Each frame is flushed at once.
        val lengthBuf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
        lengthBuf.putInt(data.size)
        outputStream.write(lengthBuf.array())
        outputStream.write(flag)
        outputStream.write(data)
        outputStream.flush()
    }

    companion object {
        @JvmStatic
        fun escapeJson(s: String): String {
            // Backslashes are escaped first, so the backslashes added by the later replacements
            // are not doubled; other control characters pass through unchanged.
            return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t")
        }
    }

    /**
     * extraJson goes in unescaped, so callers must pass a valid JSON value such as an object or
     * null.
     */
    fun buildJson(timestamp: String, level: String, content: String, extraJson: String): String {
        return "{\"timestamp\":\"${escapeJson(timestamp)}\"," +
            "\"sessionId\":\"${escapeJson(sessionId)}\"," +
            "\"level\":\"${escapeJson(level)}\"," +
            "\"content\":\"${escapeJson(content)}\"," +
            "\"extra\":$extraJson," +
            "\"deviceModel\":\"${escapeJson(deviceModel)}\"," +
            "\"appVersion\":\"${escapeJson(appVersion)}\"," +
            "\"osVersion\":\"${escapeJson(osVersion)}\"," +
            "\"platform\":\"android\"}"
    }
}
