/*
 * Table from SpeakLanguageEnum ordinal to case number: FOLLOW_SYSTEM maps to 1 and every other
 * constant maps to 0.
 */
package app.obvilia;

import ai.eltano.ui.language.SpeakLanguageEnum;

public abstract class SpeakLanguageSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$ui$language$SpeakLanguageEnum;

    static {
        int[] iArr = new int[SpeakLanguageEnum.values().length];
        // If FOLLOW_SYSTEM is absent at run time, the NoSuchFieldError is swallowed and every
        // entry stays 0.
        try {
            iArr[SpeakLanguageEnum.FOLLOW_SYSTEM.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ai$eltano$ui$language$SpeakLanguageEnum = iArr;
    }
}
