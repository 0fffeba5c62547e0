/*
 * Holds four lookup tables, each indexed by an enum constant's ordinal, that turn constants into
 * small case numbers for branching. Each array is sized from the enum's values(), so every ordinal
 * is in range, and constants not listed keep 0, the no-match value. Every store is wrapped in a
 * NoSuchFieldError catch, so the class still initializes if a listed constant is missing from the
 * enum at run time; that slot then stays 0.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.model.RecordState;
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol;

public abstract class SwitchMaps {
    /**
     * Busy, unknown-command, parameter-error, disallowed and process-failure statuses map to 1
     * through 5.
     */
    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$protocol$BluetoothProtocol$CmdSetStatus;
    /**
     * Eight scribe error types map to 1 through 8 in the order filled below.
     */
    public static final int[] $SwitchMap$ai$eltano$utils$SpeechRecordingManager$ScribeErrorType;
    /**
     * Recording, paused and idle map to 1, 2 and 3.
     */
    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$model$RecordState;
    /**
     * Microphone maps to 1 and NONE to 2; any other mode stays 0.
     */
    public static final int[] $SwitchMap$ai$eltano$utils$SpeechRecordingManager$RecordingMode;

    static {
        int[] cmdSetStatusMap = new int[BluetoothProtocol.CmdSetStatus.values().length];
        try {
            // For example, the slot at CMD_SET_STATUS_BUSY's ordinal gets 1 whatever that ordinal
            // is, so reordering the enum does not change the case number.
            cmdSetStatusMap[BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_BUSY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cmdSetStatusMap[BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_UNKNOW_CMD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cmdSetStatusMap[BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_PARAMETER_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cmdSetStatusMap[BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_DISALLOW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cmdSetStatusMap[BluetoothProtocol.CmdSetStatus.CMD_SET_STATUS_PROCESS_FAIL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all five slots are filled.
        $SwitchMap$ai$eltano$bluetooth$core$protocol$BluetoothProtocol$CmdSetStatus = cmdSetStatusMap;
        int[] errorTypeMap = new int[SpeechRecordingManager.ScribeErrorType.values().length];
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.DEVICE_BUSY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.COMMAND_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.DEVICE_DISCONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.CONNECTION_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.PERMISSION_DENIED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.INVALID_COMMAND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.PARAMETER_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            errorTypeMap[SpeechRecordingManager.ScribeErrorType.UNKNOWN_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$utils$SpeechRecordingManager$ScribeErrorType = errorTypeMap;
        // Any RecordState other than these three reads 0.
        int[] recordStateMap = new int[RecordState.values().length];
        try {
            recordStateMap[RecordState.RECORDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            recordStateMap[RecordState.PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            recordStateMap[RecordState.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$bluetooth$core$model$RecordState = recordStateMap;
        int[] recordingModeMap = new int[SpeechRecordingManager.RecordingMode.values().length];
        try {
            recordingModeMap[SpeechRecordingManager.RecordingMode.MICROPHONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            recordingModeMap[SpeechRecordingManager.RecordingMode.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The static block runs once per class load, so each table is built a single time.
        $SwitchMap$ai$eltano$utils$SpeechRecordingManager$RecordingMode = recordingModeMap;
    }
}
