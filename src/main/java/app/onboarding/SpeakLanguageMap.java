/*
 * Builds, once at class load, a table from each SpeakLanguageEnum ordinal to a small case number
 * for switches over the language; six languages get 1 to 6, and every other constant keeps 0.
 */
package app.onboarding;

import ai.eltano.ui.language.SpeakLanguageEnum;

public abstract class SpeakLanguageMap {
    public static final int[] $SwitchMap$ai$eltano$ui$language$SpeakLanguageEnum;

    static {
        // Sized by values().length, so every ordinal is a valid index.
        int[] map = new int[SpeakLanguageEnum.values().length];
        // Each entry has its own try, so a constant missing at run time (NoSuchFieldError) leaves
        // only that slot at 0 and class initialisation still completes.
        try {
            map[SpeakLanguageEnum.ZH_HANS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[SpeakLanguageEnum.ZH_TW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[SpeakLanguageEnum.ZH_HK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[SpeakLanguageEnum.JA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[SpeakLanguageEnum.FR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[SpeakLanguageEnum.ES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$language$SpeakLanguageEnum = map;
    }
}
