package ai.eltano.ui.detail;

import ai.eltano.asr.local.LocalAsrDownloadStatus;

/**
 * Maps each LocalAsrDownloadStatus ordinal to 1, 2 or 3 for DOWNLOADING, EXTRACTING and COMPLETED,
 * while every other status stays 0. A NoSuchFieldError for a missing constant leaves its entry at
 * 0 instead of failing class initialization.
 */
public abstract class LocalAsrDownloadStatusMap {
    public static final int[] $SwitchMap$ai$eltano$asr$local$LocalAsrDownloadStatus;

    static {
        int[] is = new int[LocalAsrDownloadStatus.values().length];
        try {
            is[LocalAsrDownloadStatus.DOWNLOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocalAsrDownloadStatus.EXTRACTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[LocalAsrDownloadStatus.COMPLETED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$asr$local$LocalAsrDownloadStatus = is;
    }
}
