/*
 * Brings the app's recording state in line with a recording the device has started, identified by
 * fileId. A phone-microphone recording that is running is first reset under recordingMutex and
 * then stopped outside the lock. A second locked section switches the manager to SCRIBE mode,
 * derives the frame duration and the time already recorded, starts the timer and persists the live
 * session. The listener and the keep-alive service are started only after that lock is released.
 */
package ai.eltano.utils

import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.utils.ScribeBreadcrumbs as BreadcrumbFactory
import kotlinx.coroutines.sync.withLock
import state.SharedState

suspend fun startScribeRecording(
    scribeFileId: Long,
    manager: SpeechRecordingManager,
    fileId: Long,
    format: RecordAudioFormat,
    opusParams: OpusAudioParams?,
    pcmParams: PcmAudioParams?
) {
    // This is evaluated before the second locked section calls clearRecoveredScribeDeviceHints, so
    // it reflects the hint as it stood on entry. It needs both a positive scribeFileId and a hint
    // equal to this fileId.
    val hadRecoveredPartialSession =
        scribeFileId > 0L && manager.recoveredScribeFileIdHint == fileId

    // Set to true only when a running microphone recording was found and reset below.
    var wasRecordingDevice = false
    manager.recordingMutex.withLock {
        // Only a running MICROPHONE recording is reset. Its timer, flags and counters are zeroed
        // so the SCRIBE session below starts from zero.
        if (manager.currentRecordingMode == SpeechRecordingManager.RecordingMode.MICROPHONE && manager._isRecording.value) {
            SharedState.DEFAULT_KEY.info("检测到设备开始录音，先停止正在进行的手机麦克风录音")
            manager.timerJob?.cancel()
            manager.timerJob = null
            manager._isRecording.value = false
            manager._isPaused.value = false
            manager.accumulatedTime = 0L
            manager._recordingTime.value = 0L
            wasRecordingDevice = true
        }
    }
    if (wasRecordingDevice) {
        // This runs outside recordingMutex, after the flags above were already cleared under the
        // lock.
        manager.stopFileRecording(false, RecordingInterruptCallback(manager, 1) as (java.io.File?, Long, Long, Long?) -> Any?)
    }

    manager.recordingMutex.withLock {
        manager.clearRecoveredScribeDeviceHints(false, "record_started:$fileId")
        manager.recoveredScribePartialSessionFileId = if (hadRecoveredPartialSession) fileId else null
        manager.currentScribeFileId = fileId
        manager.currentRecordingMode = SpeechRecordingManager.RecordingMode.SCRIBE

        // OPUS example: frameDuration code 3 maps to 20000 µs, and 20000 / 1000 gives 20 ms. A
        // code outside 0–8 falls back to 20000 µs, and missing params give 20 ms.
        val frameDurationMs = when (format) {
            RecordAudioFormat.OPUS -> {
                opusParams?.let { params ->
                    // 帧时长编码 -> 微秒
                    val frameDurationUs = mapOf(
                        0 to 2500.0, 1 to 5000.0, 2 to 10000.0, 3 to 20000.0,
                        4 to 40000.0, 5 to 60000.0, 6 to 80000.0, 7 to 100000.0, 8 to 120000.0
                    )
                    val durationUs = frameDurationUs[params.frameDuration] ?: 20000.0
                    (durationUs / 1000).toLong()
                } ?: 20L
            }
            RecordAudioFormat.PCM -> {
                pcmParams?.let { params ->
                    val bytesPerSample = params.bitWidth / 8
                    // PCM example: bitWidth 16 gives 2 bytes per sample, and frameLength 640 with
                    // 1 channel gives 320 samples. Then 320 * 1000 / 16000 Hz gives 20 ms,
                    // truncated by integer division. Missing params give 32 ms.
                    val frameSamples = params.frameLength / (params.channelNum * bytesPerSample)
                    val durationMs = (frameSamples * 1000L) / params.sampleRate
                    durationMs
                } ?: 32L
            }
        }

        manager.currentFrameDurationMs = frameDurationMs

        // scribeFileId is used as a frame count here. For example, 150 frames at 20 ms set
        // accumulatedTime to 3000 ms.
        val frames = scribeFileId
        if (frames > 0) {
            val frameDuration = frameDurationMs
            manager.accumulatedTime = frames * frameDuration
            SharedState.DEFAULT_KEY.info("使用帧数计算已录音时长: frames=$frames, frameDuration=${frameDuration}ms, accumulatedTime=${manager.accumulatedTime}ms")
        } else {
            // Otherwise fileId is compared with the current Unix time in seconds. A fileId 1000 s
            // behind now gives accumulatedTime 1,000,000 ms, and a fileId at or ahead of now
            // leaves it at 0.
            val currentTime = System.currentTimeMillis() / 1000
            if (fileId < currentTime) {
                val durationSeconds = currentTime - fileId
                manager.accumulatedTime = durationSeconds * 1000L
                SharedState.DEFAULT_KEY.info("使用时间戳计算已录音时长: ${durationSeconds}秒，设置累计时间: ${manager.accumulatedTime}ms")
            } else {
                manager.accumulatedTime = 0L
            }
        }

        // The flags and the start time are all set while the mutex is held, before the timer
        // starts and before the session is persisted.
        manager._isRecording.value = true
        manager._isPaused.value = false
        manager.recordingStartTime = System.currentTimeMillis()

        manager.startRecordingTimer()
        manager.persistScribeLiveRecording(fileId, frameDurationMs)
        manager.monitorClient.addBreadcrumb(
            BreadcrumbFactory.scribeRecordingStarted(
                fileId = fileId,
                hadRecoveredPartialSession = hadRecoveredPartialSession,
                scribeFileId = scribeFileId,
                frameDurationMs = frameDurationMs,
                recordingTimeMs = manager.accumulatedTime,
            )
        )
    }

    // The listener and the keep-alive service run outside the mutex, after every state change
    // above is in place.
    manager.onScribeRecordingStartedListener?.invoke()
    manager.startKeepAliveService()
    SharedState.DEFAULT_KEY.info("✅ APP已同步录音笔的录音状态，fileId: $fileId, accumulatedTime: ${manager.accumulatedTime}ms")
}
