/*
 * Adapts a four-argument recording callback (file, duration, size, extra) to one of two
 * three-argument handlers on a SpeechRecordingManager. Kind 0 passes a valid recording to the
 * audio-focus-timeout auto-save handler. Any other kind passes it to the microphone-interrupted
 * handler and logs the outcome. A recording counts as valid only with a non-null file and a
 * positive duration and size.
 */
package ai.eltano.utils;

import state.SharedState;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import java.io.File;

import kotlin.jvm.functions.Function3;

public final class RecordingInterruptCallback implements Function4 {
    public final int kind;
    public final SpeechRecordingManager manager;

    public RecordingInterruptCallback(SpeechRecordingManager speechRecordingManager, int kind) {
        this.kind = kind;
        this.manager = speechRecordingManager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int i = this.kind;
        SpeechRecordingManager speechRecordingManager = this.manager;
        File file = (File) obj;
        // The duration and size arguments must be non-null Long values, or the unboxing throws.
        long duration = ((Long) obj2).longValue();
        long size = ((Long) obj3).longValue();
        Long extra = (Long) obj4;
        switch (i) {
            case 0:
                if (file != null && duration > 0 && size > 0) {
                    // Handlers are read from the manager at call time, and a null handler is
                    // skipped.
                    Function3 onAudioFocusTimeoutAutoSave = speechRecordingManager.getOnAudioFocusTimeoutAutoSave();
                    if (onAudioFocusTimeoutAutoSave != null) {
                        onAudioFocusTimeoutAutoSave.invoke(file, Long.valueOf(duration), Long.valueOf(size));
                    }
                }
                break;
            default:
                if (file != null && size > 0 && duration > 0) {
                    Function3 onMicrophoneRecordingInterrupted = speechRecordingManager.getOnMicrophoneRecordingInterrupted();
                    if (onMicrophoneRecordingInterrupted != null) {
                        onMicrophoneRecordingInterrupted.invoke(file, Long.valueOf(duration), Long.valueOf(size));
                    }
                    SharedState.DEFAULT_KEY.info("已停止手机麦克风录音并通知上层处理 file=" + file.getAbsolutePath() + ", duration=" + duration + " size=" + size);
                } else {
                    // file may be null here, and the message then shows "null".
                    SharedState.DEFAULT_KEY.warn("手机麦克风录音停止但文件无效，file=" + file + " duration=" + duration + " size=" + size);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
