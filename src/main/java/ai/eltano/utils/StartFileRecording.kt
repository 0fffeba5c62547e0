/*
 * Starts microphone recording into a new session file. It stamps the start time, creates the file,
 * subscribes to the audio provider, sets the recorder listener and starts the recorder, then hands
 * the file to the callback on the main dispatcher. On any exception it unsubscribes only if the
 * subscription already happened, logs and reports the error, then rethrows.
 */
package ai.eltano.utils

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.c_2

/**
 * 开始文件录音到目标目录
 *
 * @param manager 录音管理器
 * @param sessionType 会话类型
 * @param callback 创建文件后的回调
 */
suspend fun startFileRecording(
    manager: SpeechRecordingManager,
    sessionType: SessionType,
    callback: suspend (File) -> Unit
) {
    // 订阅 AudioProvider 之后出错才需要移除
    var needsCleanup = false
    try {
        // 重置录音开始时间
        manager.recordingStartTime = System.currentTimeMillis()
        
        // 创建录音文件
        val recordingFile = manager.createRecordingSession(manager.context, sessionType)

        // 设置录音模式
        manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.MICROPHONE
        
        // 订阅 AudioProvider
        manager.audioProvider.addClient()
        // This is set right after addClient, so any failure from here on leads to removeClient.
        // Earlier failures never remove a client that was not added.
        needsCleanup = true
        
        // 设置回调，然后开始录音
        manager.m4aAudioRecorder.also { recorder ->
            recorder.listener = DeferredTask(manager, 2)
            recorder.start(manager.audioProvider.audioSource, recordingFile, ValueMapper(6))
        }
        
        // 清空当前录音文件
        manager.currentRecordingFile = null
        
        // 在主线程回调录音文件
        withContext(Dispatchers.Main) {
            callback.invoke(recordingFile)
        }
        c_2.a.b("开始分片录音到会话目录: ${recordingFile.absolutePath}")
    } catch (e: Exception) {
        cleanupIfNeeded(manager, needsCleanup)
        c_2.a.d(e, "开始文件录音失败")
        // 上报监控错误
        manager.monitorClient.captureException(
            e, "speech.recording",
            mapOf("action" to "start_file_recording")
        )
        // The exception is rethrown after reporting, so the caller still sees the failure.
        throw e
    }
}

/**
 * 异常恢复时移除已订阅的 AudioProvider
 */
private fun cleanupIfNeeded(manager: SpeechRecordingManager, needsCleanup: Boolean) {
    if (needsCleanup) {
        try {
            // A failure here is only logged, so it does not replace the exception already being
            // handled.
            manager.audioProvider.removeClient()
        } catch (e: Exception) {
            c_2.a.d(e, "异常恢复时 removeClient 失败")
        }
    }
}
