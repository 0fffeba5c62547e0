/*
 * Builds a lookup from UploadStatus ordinals to case numbers 1 through 13, from DEVICE_SYNCING to
 * FAILED, once at class initialisation. A switch on an UploadStatus indexes this array by ordinal,
 * so its case numbers follow the order of these assignments, which need not match the enum's
 * declaration order. Each assignment is guarded on its own, so a constant missing at runtime
 * leaves 0 in its slot while the others still load.
 */
package ai.eltano.utils;

import ai.eltano.service.model.UploadStatus;

public abstract class UploadStatusSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$service$model$UploadStatus;

    static {
        // Sized from values() so every ordinal has a slot; any constant not assigned below maps to
        // 0, which matches none of the cases.
        int[] mapping = new int[UploadStatus.values().length];
        try {
            mapping[UploadStatus.DEVICE_SYNCING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.IDLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.TRANSFORM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.UPLOADING_IMAGES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.UPLOADING_AUDIO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.CREATING_CARD.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.ASR_PROCESSING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.LLM_PROCESSING.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.WAITING_NETWORK.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.WAITING_QUOTA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.COMPLETED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[UploadStatus.FAILED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$UploadStatus = mapping;
    }
}
