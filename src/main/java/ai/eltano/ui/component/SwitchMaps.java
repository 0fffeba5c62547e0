/*
 * Builds three lookup tables, indexed by enum ordinal, that give each listed UploadStatus,
 * RegenerateLoadingMode and StepState constant a case number starting at 1. Each table is sized by
 * values().length, so any constant not listed keeps 0. Every store sits in its own try, so a
 * NoSuchFieldError for a missing constant skips only that entry and leaves the rest of the table
 * filled.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.detail.RegenerateLoadingMode;

// Ordinal lookup tables for switches over these enums.
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadStatus;
    public static final int[] $SwitchMap$ai$eltano$ui$detail$RegenerateLoadingMode;
    public static final int[] $SwitchMap$ai$eltano$ui$component$StepState;

    static {
        // UploadStatus constants get 1 through 9 in listed order: PENDING maps to 1 and COMPLETED
        // maps to 9.
        int[] uploadStatusMap = new int[UploadStatus.values().length];
        try {
            uploadStatusMap[UploadStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.UPLOADING_IMAGES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.UPLOADING_AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.WAITING_NETWORK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.DEVICE_SYNCING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.CREATING_CARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.ASR_PROCESSING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.LLM_PROCESSING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.COMPLETED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$UploadStatus = uploadStatusMap;
        // Only SUMMARY_ONLY is listed, so it maps to 1, and every other RegenerateLoadingMode
        // constant maps to 0.
        int[] loadingModeMap = new int[RegenerateLoadingMode.values().length];
        try {
            loadingModeMap[RegenerateLoadingMode.SUMMARY_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$detail$RegenerateLoadingMode = loadingModeMap;
        int[] stepStateMap = new int[StepState.values().length];
        try {
            stepStateMap[StepState.InProgress.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stepStateMap[StepState.Done.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stepStateMap[StepState.Todo.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$component$StepState = stepStateMap;
    }
}
