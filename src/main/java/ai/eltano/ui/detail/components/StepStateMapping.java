/*
 * Builds two switch tables in one static initializer. StepState maps COMPLETED, IN_PROGRESS and
 * PENDING to 1 to 3, and DisplayStatus maps TRANSFERRING, UPLOADING, TRANSCRIBING and SUMMARIZING
 * to 1 to 4. Unlisted constants stay 0.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.service.model.DisplayStatus;

// Ordinal lookup tables for switches over StepState and DisplayStatus.
public abstract class StepStateMapping {
    public static final int[] $SwitchMap$ai$eltano$ui$detail$components$StepState;
    public static final int[] $SwitchMap$ai$eltano$service$model$DisplayStatus;

    static {
        int[] stepMapping = new int[StepState.values().length];
        try {
            // Each entry is guarded separately, so a constant absent at run time drops only its
            // own case through the caught NoSuchFieldError.
            stepMapping[StepState.COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stepMapping[StepState.IN_PROGRESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stepMapping[StepState.PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$detail$components$StepState = stepMapping;
        // This table is sized from DisplayStatus itself, so the two arrays can differ in length.
        int[] statusMapping = new int[DisplayStatus.values().length];
        try {
            statusMapping[DisplayStatus.TRANSFERRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[DisplayStatus.UPLOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[DisplayStatus.TRANSCRIBING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMapping[DisplayStatus.SUMMARIZING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$DisplayStatus = statusMapping;
    }
}
