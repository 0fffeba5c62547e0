/*
 * Builds six lookup tables, one for each enum, so a switch can branch on small fixed case numbers
 * instead of on ordinals. Each table is an int array sized to its enum's values() and indexed by
 * ordinal, and the static initializer fills all six in one pass the first time the class is used.
 * Ordinals not listed keep 0, which matches no numbered case. Each assignment sits in its own try,
 * so a constant missing from the enum at run time drops only its own entry and class loading still
 * succeeds.
 */
package app.cardlist;

import ai.eltano.service.model.DisplayStatus;
import ai.eltano.service.model.ErrorType;
import ai.eltano.service.model.UploadFailureReason;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.main.CardCategory;
import ai.eltano.ui.main.TaskGroup;

// Ordinal-to-case tables used by switch statements over these enums.
public abstract class EnumSwitchMaps2 {
    public static final int[] $SwitchMap$ai$eltano$service$model$ErrorType;
    public static final int[] $SwitchMap$ai$eltano$service$model$DisplayStatus;
    public static final int[] $SwitchMap$ai$eltano$ui$main$CardCategory;
    public static final int[] $SwitchMap$ai$eltano$ui$main$TaskGroup;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadStatus;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadFailureReason;

    static {
        // The length comes from ErrorType.values(), so every ordinal is in range; for example
        // SERVER_ERROR stores 4 at its ordinal, and an unlisted ErrorType reads 0.
        int[] errorTypeMap = new int[ErrorType.values().length];
        try {
            errorTypeMap[ErrorType.BT_DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorTypeMap[ErrorType.NETWORK_WAITING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorTypeMap[ErrorType.NETWORK_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            errorTypeMap[ErrorType.SERVER_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$service$model$ErrorType = errorTypeMap;
        // Case numbers follow the listing order in this block, PENDING as 1 through COMPLETED as
        // 6, and do not depend on ordinals, so reordering the enum leaves every case number
        // unchanged.
        int[] displayStatusMap = new int[DisplayStatus.values().length];
        try {
            displayStatusMap[DisplayStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayStatusMap[DisplayStatus.TRANSFERRING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayStatusMap[DisplayStatus.UPLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayStatusMap[DisplayStatus.TRANSCRIBING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayStatusMap[DisplayStatus.SUMMARIZING.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            displayStatusMap[DisplayStatus.COMPLETED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$service$model$DisplayStatus = displayStatusMap;
        int[] cardCategoryMap = new int[CardCategory.values().length];
        try {
            cardCategoryMap[CardCategory.LISTENER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            cardCategoryMap[CardCategory.TODO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            cardCategoryMap[CardCategory.IDEA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$ui$main$CardCategory = cardCategoryMap;
        // ONGOING, UPCOMING and OVERDUE become 1, 2 and 3; any other TaskGroup reads 0.
        int[] taskGroupMap = new int[TaskGroup.values().length];
        try {
            taskGroupMap[TaskGroup.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            taskGroupMap[TaskGroup.UPCOMING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            taskGroupMap[TaskGroup.OVERDUE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$ui$main$TaskGroup = taskGroupMap;
        // Thirteen UploadStatus constants are numbered 1 to 13 in the order below; a constant
        // later added to the enum without an entry here reads 0 and matches no numbered case.
        int[] uploadStatusMap = new int[UploadStatus.values().length];
        try {
            uploadStatusMap[UploadStatus.DEVICE_SYNCING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.IDLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.TRANSFORM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.UPLOADING_IMAGES.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.UPLOADING_AUDIO.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.CREATING_CARD.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.ASR_PROCESSING.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.LLM_PROCESSING.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.WAITING_NETWORK.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.WAITING_QUOTA.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.COMPLETED.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {}
        try {
            uploadStatusMap[UploadStatus.FAILED.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$service$model$UploadStatus = uploadStatusMap;
        // NETWORK, SERVER and BLUETOOTH map to 1, 2 and 3, and any other reason reads 0.
        int[] failureReasonMap = new int[UploadFailureReason.values().length];
        try {
            failureReasonMap[UploadFailureReason.NETWORK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            failureReasonMap[UploadFailureReason.SERVER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            failureReasonMap[UploadFailureReason.BLUETOOTH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$ai$eltano$service$model$UploadFailureReason = failureReasonMap;
    }
}
