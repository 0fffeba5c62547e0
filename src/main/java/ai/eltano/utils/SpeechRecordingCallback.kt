/*
 * Routes a two-argument callback to SpeechRecordingManager by the kind fixed at construction.
 * Failure reports and file finalisation are forwarded, start events update the notification and
 * the start time, and stop events are only logged.
 */
package ai.eltano.utils

import ai.eltano.R

import state.SharedState

import java.io.File

class SpeechRecordingCallback(private val receiver: Any?, private val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> (receiver as SpeechRecordingManager).onRecorderStartScribeRecordingFailed(p1 as Int?, p2 as String?)
    1 -> (receiver as SpeechRecordingManager).resumeScribeRecordingFailed(p1 as Int?, p2 as String?)
    2 -> (receiver as SpeechRecordingManager).onFileSinkFinalized(p1 as Long?, p2 as File?)
    3 -> (receiver as SpeechRecordingManager).syncTimeToRecorder(p1 as Int?, p2 as String?)
    4 -> (receiver as SpeechRecordingManager).pauseScribeFailed(p1 as Int?, p2 as String?)
    5 -> {
        val file = p2 as File?
        (receiver as SpeechRecordingManager).run {
            SharedState.logger.info("stopScribeRecording: $file,$currentRecordingFile")
        }
        Unit
    }
    // Only kind 6 starts a fresh run. It sets recording to true and paused to false, resets
    // accumulatedTime to 0, and starts the timer last, after the start time is set.
    6 -> {
        val startTime = p1 as Long
        (receiver as SpeechRecordingManager).run {
            updateServiceNotification(context.getString(R.string.preparing_to_record))
            _isRecording.value = true
            _isPaused.value = false
            accumulatedTime = 0L
            recordingStartTime = startTime
            startRecordingTimer()
        }
        Unit
    }
    // Kinds 7 and 8 do the same thing. They set the start time and the notification but leave the
    // flags, the accumulated time and the timer as they are.
    7 -> {
        val startTime = p1 as Long
        (receiver as SpeechRecordingManager).run {
            updateServiceNotification(context.getString(R.string.preparing_to_record))
            recordingStartTime = startTime
        }
        Unit
    }
    8 -> {
        val startTime = p1 as Long
        (receiver as SpeechRecordingManager).run {
            updateServiceNotification(context.getString(R.string.preparing_to_record))
            recordingStartTime = startTime
        }
        Unit
    }
    9 -> {
        val file = p2 as File?
        (receiver as SpeechRecordingManager).run {
            SharedState.logger.info("$currentRecordingMode stopScribeRecording: $file,$currentRecordingFile")
        }
        // Any kind after 9 calls the companion restoreScribeFailed, passing the bound receiver
        // itself as its middle argument.
        Unit
    }
    else -> SpeechRecordingManager.restoreScribeFailed(p1 as Int?, receiver as String?, p2 as String?)
}
}
