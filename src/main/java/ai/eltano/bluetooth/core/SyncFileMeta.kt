/*
 * Holds a synced file's id, size, frame count, audio format and encryption flag.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.RecordAudioFormat

data class SyncFileMeta(
    val fileId: Long,
    val fileSize: Long,
    val frameNum: Long,
    val format: RecordAudioFormat,
    val isEncrypted: Boolean
)
