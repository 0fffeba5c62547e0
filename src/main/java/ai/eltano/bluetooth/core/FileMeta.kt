/*
 * Describes a recorded file: its id, size, frame and mark counts, audio format, encryption flag,
 * and nullable PCM and Opus parameter sets.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat

data class FileMeta(
    val fileId: Long,
    val fileSize: Long,
    val frameNum: Long,
    val markCount: Int,
    val format: RecordAudioFormat,
    val isEncrypted: Boolean,
    val pcmParams: PcmAudioParams?,
    val opusParams: OpusAudioParams?,
)
