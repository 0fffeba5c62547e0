package ai.eltano.bluetooth.core.model

/**
 * Opus 音频参数结构体
 */
data class OpusAudioParams(
    // 采样率
    val sampleRate: Int,

    // 帧长度
    val frameLength: Int,

    // 声道数
    val channelNum: Int,

    // 是否为恒定比特率
    val cbr: Int,

    val cvbr: Int,
    val mode: Int,
    val complexity: Int,
    val frameDuration: Int,
    val bitrate: Int,
)
