package scribe

import ai.eltano.bluetooth.PromoteFailureReason
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import java.io.File

/**
 * Rules for the upload tasks of Scribe recordings while the recorder syncs its files
 * (ScribeSyncCoordinator).
 */
object ScribeTaskRules {

    /** A task that failed because of the Bluetooth transfer, so a new sync of its file may resume it. */
    fun isBluetoothFailure(task: CreateCardQueue?): Boolean =
        task != null &&
            task.status == UploadStatus.FAILED &&
            task.lastFailureReason == UploadFailureReason.BLUETOOTH

    /**
     * Status of a task once its device file was synced: still DEVICE_SYNCING until the device
     * transfer is complete, TRANSFORM while there is no finalized recording file, PENDING (ready to
     * upload) once there is one.
     */
    fun resolveSyncCompletedStatus(task: CreateCardQueue, transferCompleted: Boolean): UploadStatus {
        val path = task.recordingFilePath
        return when {
            !transferCompleted -> UploadStatus.DEVICE_SYNCING
            path.isNullOrBlank() || path.endsWith(".tmp") -> UploadStatus.TRANSFORM
            else -> UploadStatus.PENDING
        }
    }

    /** A Scribe task whose failure came from the Bluetooth link (its file may be resent on reconnect). */
    fun hasScribeBtLinkedFailedTask(task: CreateCardQueue): Boolean = isBluetoothFailure(task)

    /**
     * Status of a task whose device transfer ended: with a local recording artifact it moves on
     * as after a completed sync (see [resolveSyncCompletedStatus]), without one it stays syncing.
     */
    fun resolveArtifactStatus(task: CreateCardQueue, hasArtifact: Boolean): UploadStatus =
        resolveSyncCompletedStatus(task, hasArtifact)

    /** Recording-issue code of a failed promotion, as stored on the task and reported. */
    fun toRecordingIssueCode(reason: PromoteFailureReason): String = "scribe_promote_" + reason.wireValue

    /**
     * Sync progress is accepted while the task is idle or syncing, or failed over Bluetooth (the
     * transfer runs again); not once it moved on to conversion or upload.
     */
    fun canAcceptSyncProgress(task: CreateCardQueue): Boolean =
        task.status == UploadStatus.IDLE ||
            task.status == UploadStatus.DEVICE_SYNCING ||
            isBluetoothFailure(task)

    /** Two files hold the same recording when they have the same length and the same bytes. */
    fun isSameRecordingFile(a: File, b: File): Boolean {
        if (!a.isFile || !b.isFile || a.length() != b.length()) return false
        a.inputStream().buffered().use { ina ->
            b.inputStream().buffered().use { inb ->
                val bufA = ByteArray(8192)
                val bufB = ByteArray(8192)
                while (true) {
                    val n = ina.read(bufA)
                    if (n < 0) return true
                    var read = 0
                    while (read < n) {
                        val m = inb.read(bufB, read, n - read)
                        if (m < 0) return false
                        read += m
                    }
                    for (i in 0 until n) if (bufA[i] != bufB[i]) return false
                }
            }
        }
    }
}
