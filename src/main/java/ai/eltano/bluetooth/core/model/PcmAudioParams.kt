package ai.eltano.bluetooth.core.model

/**
 * PCM音频参数事件数据
 */
data class PcmAudioParams(
    val sampleRate: Int,
    val frameLength: Int,
    val channelNum: Int,
    val bitWidth: Int
)
