/*
 * Turns a finished recording into a sealed artifact and keeps one pending-upload checkpoint.
 * sealRecording copies the source into a per-user recordings directory under external storage,
 * using a temp file and a final name, and deletes the source only after a non-empty copy exists.
 * The checkpoint is a CreateCardQueue serialized by Moshi into one MMKV key; savePendingUpload
 * overwrites it, readPendingUpload returns it inside a Result, and clearPendingUpload removes it.
 */
package ai.eltano.utils

import ai.eltano.AppProvider
import ai.eltano.ui.component.ComponentHelper
import ai.eltano.websocket.model.CreateCardQueue
import com.squareup.moshi.Moshi
import state.SharedState
import app.util.MmkvManager
import java.io.File

/**
 * 录音终态 seal + pending upload checkpoint 统一管理。
 */
internal object RecordingArtifactStore {

    private const val PENDING_UPLOAD_DIR = "pending_app_recording_upload"
    /**
     * A single key means at most one checkpoint exists; each save replaces the previous one.
     */
    private const val PENDING_UPLOAD_KEY = "pending_recording_upload"
    /**
     * One adapter is built once and used for both encoding and decoding.
     */
    private val queueAdapter = Moshi.Builder().build().adapter(CreateCardQueue::class.java)

    fun sealRecording(
        sourceFile: File?,
        submissionIntent: SubmissionIntent,
        startTimeMs: Long,
        durationMs: Long
    ): RecordingArtifact? {
        val source = sourceFile ?: return null
        // Returns null for a missing source, a directory, or a zero-length file.
        if (!source.exists() || !source.isFile || source.length() <= 0L) {
            return null
        }

        // This id names both the artifact and its file.
        val recordingId = newUuidNoDashes()
        // When fileNameMatches reports the ".tmp" match, sealing is refused and null is returned.
        if (ComponentHelper.fileNameMatches("getName(...)", source, ".tmp", false)) {
            SharedState.DEFAULT_KEY.logError(ComponentHelper.concatTwo("RecordingArtifactStore: 拒绝 seal 仍在写入的 .tmp 文件: ", source.name))
            return null
        }

        val context = AppProvider.appContext
        val externalRoot = context.getExternalFilesDir(null)
        // Directory name comes from the user id, or 0 when there is none; when external storage is
        // unavailable, the result is null.
        val recordingsDir = externalRoot?.let { File(it, ComponentHelper.wrapWithNumber(UserSession.getUserId() ?: 0, "", "/recordings")) }
        if (recordingsDir == null) return null
        if (!recordingsDir.exists()) {
            val ok = recordingsDir.mkdirs()
            if (!ok) {
                SharedState.DEFAULT_KEY.logWarning(ComponentHelper.concatTwo("RecordingArtifactStore: create recordings dir failed: ", recordingsDir.absolutePath))
                return null
            }
        }

        // Keeps the source extension; a blank one becomes "m4a".
        val ext = source.extension.takeIf { !it.isNullOrBlank() } ?: "m4a"
        val sealedFile = File(
            recordingsDir,
            ComponentHelper.concatFour("artifact_", recordingId, ".", ext)
        )

        // 源文件已位于目标位置时直接使用
        val sealResult = if (source.absolutePath == sealedFile.absolutePath) {
            source
        } else {
            val sealedTmpFile = File(
                recordingsDir,
                "artifact_$recordingId.$ext.tmp"
            )
            // Copy to a temp file, check its size, then move it to the final name, so the final
            // name never holds a partial copy. Any exception logs the error, removes the temp file
            // and returns null while keeping the source.
            runCatching {
                source.copyTo(sealedTmpFile, true)
                // A length mismatch means a truncated copy, so the temp file is discarded and the
                // source is kept.
                if (sealedTmpFile.length() != source.length()) {
                    SharedState.DEFAULT_KEY.logError("RecordingArtifactStore: seal copy size mismatch source=${source.length()} tmp=${sealedTmpFile.length()}")
                    sealedTmpFile.delete()
                    return@runCatching null
                }
                // renameTo returns false when it cannot move the file; the fallback copies the
                // file and then deletes the temp file.
                if (!sealedTmpFile.renameTo(sealedFile)) {
                    sealedTmpFile.copyTo(sealedFile, true)
                    sealedTmpFile.delete()
                }
                if (sealedFile.length() <= 0L) {
                    SharedState.DEFAULT_KEY.logError("RecordingArtifactStore: sealed file is empty, returning null. source=${source.absolutePath}")
                    sealedFile.delete()
                    return@runCatching null
                }
                // The source is deleted only after a non-empty sealed file exists.
                source.delete()
                sealedFile
            }.onFailure {
                SharedState.DEFAULT_KEY.logException(it,  ComponentHelper.concatTwo("RecordingArtifactStore: seal failed source=", source.absolutePath))
                sealedTmpFile.delete()
            }.getOrNull() ?: return null
        }

        return RecordingArtifact(
            artifactId = recordingId,
            filePath = sealResult.absolutePath,
            submissionIntent = submissionIntent,
            recordingStartTime = startTimeMs,
            recordingDurationMs = durationMs
        )
    }

    fun savePendingUpload(queue: CreateCardQueue): Boolean {
        // Only checkpoints whose source is "app" and that have a non-blank file path are stored;
        // all other cases return false, as does a failed write.
        if (queue.source != "app") return false
        val path = queue.recordingFilePath
        if (path.isNullOrBlank()) return false

        return runCatching {
            val payload = queueAdapter.toJson(queue)
            MmkvManager.getStore(PENDING_UPLOAD_DIR).encode(PENDING_UPLOAD_KEY, payload)
        }.onFailure {
            SharedState.DEFAULT_KEY.logException(it, "RecordingArtifactStore: save pending upload checkpoint failed")
        }.getOrDefault(false)
    }

    /** The checkpoint written by [savePendingUpload], or null when none is stored. */
    fun readPendingUpload(): Result<CreateCardQueue?> =
        runCatching {
            // A missing or blank value gives a successful null, while a parse error becomes a
            // failed Result instead of being thrown.
            MmkvManager.getStore(PENDING_UPLOAD_DIR).decodeString(PENDING_UPLOAD_KEY)
                ?.takeIf { it.isNotBlank() }
                ?.let { queueAdapter.fromJson(it) }
        }

    /** The user's persistent directory of this type (the one [sealRecording] writes to), created if missing. */
    fun getPersistentDir(dirType: String): File? = UserSession.getUserDir(dirType)

    fun clearPendingUpload() {
        runCatching {
            // A failure is only logged, so a stale checkpoint can remain and be read later.
            MmkvManager.getStore(PENDING_UPLOAD_DIR).removeValueForKey(PENDING_UPLOAD_KEY)
        }.onFailure {
            SharedState.DEFAULT_KEY.logException(it, "RecordingArtifactStore: clear pending upload checkpoint failed")
        }
    }

    fun isScratchRecordingPath(path: String?): Boolean {
        // Null gives false. Backslashes are normalized first, so "a\record_session\x.m4a" also
        // matches "/record_session/".
        val normalized = path?.replace('\\', '/') ?: return false
        return normalized.contains("/record_session/")
    }

}
