/*
 * Reads and writes one session's RecordingSessionMeta as JSON in session_meta.json inside that
 * session's folder, using a Moshi adapter built once per store. Both read and write log and
 * swallow their errors, returning null or false, and updateSessionName chains them to change the
 * stored text and clear cancelled.
 */
package ai.eltano.utils

import com.squareup.moshi.Moshi
import state.SharedState
import java.io.File

/**
 * 语音录制专用会话元数据存储
 *
 * 负责 RecordingSessionMeta 的序列化/持久化 [sessionMetaAdapter]
 */
class RecordingSessionMetaStore(moshi: Moshi) {

    private val sessionMetaAdapter = moshi.adapter(RecordingSessionMeta::class.java)

    /**
     * 更新会话名称并将 cancelled 置为 false 后写回
     *
     * @param sessionDir 会话目录
     * @param sessionName 会话名称
     * @return true 表示更新成功，false 表示失败
     */
    fun updateSessionName(sessionDir: File, sessionName: String?): Boolean {
        val meta = readMeta(sessionDir) ?: return false
        // The name goes into recognitionText, so passing null clears it.
        val updated = meta.copy(recognitionText = sessionName, cancelled = false)
        return writeMeta(sessionDir, updated)
    }

    fun readMeta(sessionDir: File): RecordingSessionMeta? {
        val metaFile = File(sessionDir, SESSION_META_FILE)
        if (!metaFile.exists()) {
            return null
        }
        return runCatching {
            val metaText = metaFile.readText()
            sessionMetaAdapter.fromJson(metaText)
        }.onFailure {
            SharedState.DEFAULT_KEY.warnWithCause(it, "读 session_meta 失败: ${sessionDir.name}")
        }.getOrNull()
    }

    fun writeMeta(sessionDir: File, meta: RecordingSessionMeta): Boolean {
        return runCatching {
            if (!sessionDir.exists()) {
                sessionDir.mkdirs()
            }
            val metaFile = File(sessionDir, SESSION_META_FILE)
            // Missing id and folder are filled from the directory: writing to /x/abc with a null
            // sessionId stores sessionId abc and sessionDir /x/abc, while values already set are
            // kept even if they differ.
            val refreshed = meta.copy(
                sessionId = meta.sessionId ?: sessionDir.name,
                sessionDir = meta.sessionDir ?: sessionDir.absolutePath,
            )
            val json = sessionMetaAdapter.toJson(refreshed)
            // writeText replaces the whole file with the new JSON.
            metaFile.writeText(json)
            true
        }.getOrElse { error ->
            SharedState.DEFAULT_KEY.warnWithCause(error, "写 session_meta 失败: ${sessionDir.name}")
            false
        }
    }

    companion object {
        private const val SESSION_META_FILE = "session_meta.json"
    }
}
