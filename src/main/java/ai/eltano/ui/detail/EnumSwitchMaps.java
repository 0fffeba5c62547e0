/*
 * Maps each constant of three service model enums to a small case number, indexed by ordinal, for
 * use in switch statements. Each table is sized to its enum's value count. Constants not listed
 * here keep 0, which no switch case matches. Each assignment is wrapped separately, so a constant
 * missing at run time (NoSuchFieldError) leaves its slot at 0 instead of failing class
 * initialisation.
 */
package ai.eltano.ui.detail;

import ai.eltano.service.model.ProcessingScenario;
import ai.eltano.service.model.UploadFailureReason;
import ai.eltano.service.model.UploadStatus;

// Ordinal lookup tables used by switches over the service model enums.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$ai$eltano$service$model$ProcessingScenario;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadFailureReason;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadStatus;

    static {
        // RE_SUMMARIZE gets 1, RE_TRANSCRIBE 2, HARDWARE 3 and SOFTWARE 4, so a switch on HARDWARE
        // reads iArr[HARDWARE.ordinal()] and lands on case 3.
        int[] iArr = new int[ProcessingScenario.values().length];
        try {
            iArr[ProcessingScenario.RE_SUMMARIZE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[ProcessingScenario.RE_TRANSCRIBE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            iArr[ProcessingScenario.HARDWARE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            iArr[ProcessingScenario.SOFTWARE.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        $SwitchMap$ai$eltano$service$model$ProcessingScenario = iArr;
        // BLUETOOTH, NETWORK and SERVER get 1 to 3; any other failure reason reads 0.
        int[] iArr2 = new int[UploadFailureReason.values().length];
        try {
            iArr2[UploadFailureReason.BLUETOOTH.ordinal()] = 1;
        } catch (NoSuchFieldError e5) {
        }
        try {
            iArr2[UploadFailureReason.NETWORK.ordinal()] = 2;
        } catch (NoSuchFieldError e6) {
        }
        try {
            iArr2[UploadFailureReason.SERVER.ordinal()] = 3;
        } catch (NoSuchFieldError e7) {
        }
        $SwitchMap$ai$eltano$service$model$UploadFailureReason = iArr2;
        // Only WAITING_NETWORK (1) and FAILED (2) are mapped; every other status reads 0.
        int[] iArr3 = new int[UploadStatus.values().length];
        try {
            iArr3[UploadStatus.WAITING_NETWORK.ordinal()] = 1;
        } catch (NoSuchFieldError e8) {
        }
        try {
            iArr3[UploadStatus.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e9) {
        }
        $SwitchMap$ai$eltano$service$model$UploadStatus = iArr3;
    }
}
