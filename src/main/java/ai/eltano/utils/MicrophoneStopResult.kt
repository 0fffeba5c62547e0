package ai.eltano.utils

import java.io.File

/**
 * 麦克风停止结果数据类
 */
data class MicrophoneStopResult(
    val file: File? = null,
    val duration: Long = 0,
    val fileSize: Long = 0
)
