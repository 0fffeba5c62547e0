package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordFileListContinue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Collects the RECORD_FILE_LIST_CONTINUE entries of one file-list round (the device sends one per
 * file between RECORD_FILE_COUNT and RECORD_FILE_LIST_END); [buildFileList] gives the list once the
 * end arrives. A file the device lists twice keeps its last entry.
 */
class FileAggregator {
    /** One listed device file. [timezone] is the position the device listed it at (the list carries no other order key). */
    data class FileMeta(
        val fileId: Long,
        val fileSize: Long,
        val frameNum: Long,
        val markCount: Int,
        val format: RecordAudioFormat,
        val isEncrypted: Boolean,
        val pcmParams: PcmAudioParams?,
        val opusParams: OpusAudioParams?,
        val timezone: Int,
    ) {
        /** Bytes of one audio frame as the device stores it (0 when the list gave no parameters). */
        val frameLength: Int
            get() = opusParams?.frameLength ?: pcmParams?.frameLength ?: 0

        fun toSyncFileMeta(): SyncFileMeta = SyncFileMeta(fileId, fileSize, frameNum, format, isEncrypted)
    }

    /** The entries received in this round, in arrival order. */
    val files: MutableList<RecordFileListContinue> = CopyOnWriteArrayList()

    fun add(entry: RecordFileListContinue) {
        files.add(entry)
    }

    fun buildFileList(): List<FileMeta> {
        val byId = LinkedHashMap<Long, RecordFileListContinue>()
        for (entry in files) {
            byId.remove(entry.fileIdentifier)
            byId[entry.fileIdentifier] = entry
        }
        return byId.values.mapIndexed { index, e ->
            FileMeta(
                e.fileIdentifier,
                e.fileSizeBytes,
                e.recordFrameNum,
                e.markCount,
                e.audioFormat,
                e.isEncrypted,
                e.pcmParams,
                e.opusParams,
                index,
            )
        }
    }
}
