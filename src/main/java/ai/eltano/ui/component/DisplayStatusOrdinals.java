/*
 * A lookup table that maps each DisplayStatus ordinal to a case number: PENDING 1, TRANSFERRING 2,
 * UPLOADING 3, TRANSCRIBING 4, SUMMARIZING 5, COMPLETED 6. Switch statements can then branch on
 * these fixed ints. Any constant not listed keeps 0. Each store has its own NoSuchFieldError
 * catch, so a missing constant leaves only its own slot at 0.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.DisplayStatus;

public abstract class DisplayStatusOrdinals {

    public static final int[] $SwitchMap$ai$eltano$service$model$DisplayStatus;

    static {
        // The array is sized by values().length, so every ordinal present at runtime is a valid
        // index.
        int[] iArr = new int[DisplayStatus.values().length];
        try {
            iArr[DisplayStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DisplayStatus.TRANSFERRING.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[DisplayStatus.UPLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[DisplayStatus.TRANSCRIBING.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[DisplayStatus.SUMMARIZING.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr[DisplayStatus.COMPLETED.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        $SwitchMap$ai$eltano$service$model$DisplayStatus = iArr;
    }
}
