/*
 * Selects between two speech recognition engines, the first being local sherpa-onnx; getEntries
 * returns both constants in declaration order, built once at class load.
 */
package ai.eltano.speech;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 语音识别引擎类型
 */
public enum SpeechRecognizerManager$SpeechServiceType {
    SHERPA_ONNX,   // 本地 sherpa-onnx ASR
    BYTE_DANCE;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
