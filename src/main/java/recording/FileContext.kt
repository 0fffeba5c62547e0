package recording

import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import java.io.File

/**
 * 直接持有 4 个 File 引用（目录、meta、data.log、输出目录）及当次录制的格式与统计。
 */
data class FileContext(
    val dir: File,
    val metaFile: File,
    val dataLog: File,
    val outputDir: File,
    val format: RecordAudioFormat,
    val pcmParams: PcmAudioParams?,
    val tracker: LossFrameTracker,
    val frameLength: Int,
    // 热路径用：每帧更新
    var framesWritten: Long = 0L,
    var bytesWritten: Long = 0L,
    val writtenFrameIndices: Set<Long>,
    val corrupted: Boolean
)
