/*
 * Supplies three lookup tables, indexed by enum ordinal, that translate display status, upload
 * failure reason and upload status into 1-based case numbers. Any constant not listed reads as 0,
 * which a switch treats as its default case.
 */
package app.cardlist;

import ai.eltano.service.model.DisplayStatus;
import ai.eltano.service.model.UploadFailureReason;
import ai.eltano.service.model.UploadStatus;

public abstract class StatusSwitchMaps {
    public static final int[] $SwitchMap$ai$eltano$service$model$DisplayStatus;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadFailureReason;
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadStatus;

    static {
        // PENDING maps to 1, TRANSFERRING to 2 and COMPLETED to 3; a switch on COMPLETED reads
        // displayStatusMap[COMPLETED.ordinal()] and takes case 3.
        int[] displayStatusMap = new int[DisplayStatus.values().length];
        // Catching NoSuchFieldError leaves an entry at 0 when that constant is absent at run time,
        // rather than failing class initialization.
        try {
            displayStatusMap[DisplayStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            displayStatusMap[DisplayStatus.TRANSFERRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            displayStatusMap[DisplayStatus.COMPLETED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$DisplayStatus = displayStatusMap;
        int[] failureReasonMap = new int[UploadFailureReason.values().length];
        try {
            failureReasonMap[UploadFailureReason.NETWORK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            failureReasonMap[UploadFailureReason.BLUETOOTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$UploadFailureReason = failureReasonMap;
        // Only WAITING_NETWORK, FAILED and DEVICE_SYNCING get cases; PENDING, COMPLETED and any
        // others fall to default.
        int[] uploadStatusMap = new int[UploadStatus.values().length];
        try {
            uploadStatusMap[UploadStatus.WAITING_NETWORK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.DEVICE_SYNCING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$UploadStatus = uploadStatusMap;
    }
}
