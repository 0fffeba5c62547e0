/*
 * Maps RecordAudioFormat ordinals to 1 for OPUS and 2 for PCM. Any other constant keeps 0, and so
 * does a constant absent at runtime, because its NoSuchFieldError is swallowed.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.model.RecordAudioFormat;

public abstract class RecordAudioFormatSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat;

    static {
        int[] mapping = new int[RecordAudioFormat.values().length];
        try {
            mapping[RecordAudioFormat.OPUS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RecordAudioFormat.PCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat = mapping;
    }
}
