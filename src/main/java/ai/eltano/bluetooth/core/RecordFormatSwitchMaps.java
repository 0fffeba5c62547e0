/*
 * Builds two ordinal-to-case-number tables at class load. One covers RecordAudioFormat, with OPUS
 * as 1 and PCM as 2. The other covers BluetoothManager.LossRequestResult, with NONE_MISSING as 1
 * and REQUESTED as 2. Unlisted constants, or ones missing at runtime, stay 0 and reach a switch's
 * default branch.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.RecordAudioFormat;

public abstract class RecordFormatSwitchMaps {

    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat;

    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$BluetoothManager$LossRequestResult;

    static {
        // The numbering is OPUS 1 and PCM 2, the opposite of ProtocolSwitchMaps, so the two format
        // tables must not be swapped between switches.
        int[] formatMap = new int[RecordAudioFormat.values().length];
        try {
            formatMap[RecordAudioFormat.OPUS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            formatMap[RecordAudioFormat.PCM.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat = formatMap;
        // Any LossRequestResult constant other than these two keeps entry 0.
        int[] lossResultMap = new int[BluetoothManager.LossRequestResult.values().length];
        try {
            lossResultMap[BluetoothManager.LossRequestResult.NONE_MISSING.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            lossResultMap[BluetoothManager.LossRequestResult.REQUESTED.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        $SwitchMap$ai$eltano$bluetooth$core$BluetoothManager$LossRequestResult = lossResultMap;
    }
}
