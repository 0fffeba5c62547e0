package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.MarkType;
import ai.eltano.bluetooth.core.model.RecordAudioFormat;
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol;

/**
 * Fills three lookup tables once, at class load. Each table maps an enum constant's ordinal to a
 * small case number, and switch statements index a table instead of relying on ordinals directly.
 * Each table is sized from its enum's values(), so every ordinal is a valid index. Constants not
 * listed keep 0, which matches no case label and so reaches a switch's default branch. Each
 * assignment has its own try block, so one missing constant does not stop the rest from being
 * mapped.
 */
public abstract class ProtocolSwitchMaps {

    /**
     * Indexed by BluetoothProtocol.EventId ordinal; holds 1 to 43 for the listed events and 0 for
     * any other constant.
     */
    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$protocol$BluetoothProtocol$EventId;

    /**
     * Indexed by RecordAudioFormat ordinal: PCM gives 1, OPUS gives 2.
     */
    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat;

    public static final int[] $SwitchMap$ai$eltano$bluetooth$core$model$MarkType;

    static {
        // The case numbers below do not depend on ordinal position. For example, if EVENT_ACK had
        // ordinal 5, then eventIdMap[5] would be 1, so reordering the enum leaves the switches
        // correct.
        int[] eventIdMap = new int[BluetoothProtocol.EventId.values().length];
        try {
            // NoSuchFieldError is caught so class initialization still completes if this constant
            // is absent from the EventId loaded at runtime; the entry then stays 0.
            eventIdMap[BluetoothProtocol.EventId.EVENT_ACK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_DEVICE_INFO_SEND.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_HANDSHAKE_RESP.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_UNBINDING_ACK.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_SYSTEM_TIME.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Numbers 6 to 19 cover the record events: mode, audio parameters, data, loss inquiry
            // and completion, marks, file validity, file count and list paging, pause, resume and
            // interrupt.
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_MODE.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_AUDIO_PARAM.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_DATA.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_LOSS_DATA_INQUIRE.ordinal()] = 9;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED.ordinal()] = 10;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_MARK_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_FILE_VALID_REQUEST.ordinal()] = 12;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_FILE_INVALID.ordinal()] = 13;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_FILE_COUNT.ordinal()] = 14;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_FILE_LIST_CONTINUE.ordinal()] = 15;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_FILE_LIST_END.ordinal()] = 16;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_PAUSE.ordinal()] = 17;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_RESUME.ordinal()] = 18;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_RECORD_INTERRUPT_STOP.ordinal()] = 19;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // The heartbeat keep-alive event is number 20; the WiFi, factory test, system
            // parameter, battery, USB and storage events follow as 21 to 34.
            eventIdMap[BluetoothProtocol.EventId.EVENT_HEARTBEAT_KEEP_ALIVE.ordinal()] = 20;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_WIFI_CONNECT.ordinal()] = 21;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Factory test entries are not contiguous: 22 to 24 come here, and 29 to 34 follow
            // after the battery, USB and storage events.
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_BUTTON.ordinal()] = 22;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH.ordinal()] = 23;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE.ordinal()] = 24;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_SYSTEM_PARAM.ordinal()] = 25;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_BAT_CHARGE_STATE.ordinal()] = 26;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_USB_ACCESS_STATE.ordinal()] = 27;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_STORGE_FREE_SIZE.ordinal()] = 28;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_IMU_DATA.ordinal()] = 29;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_MFI_DEVICE_ID.ordinal()] = 30;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION.ordinal()] = 31;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_BT_MAC.ordinal()] = 32;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_EMMC_FATFS.ordinal()] = 33;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_FACTORY_TEST_RW_PSRAM.ordinal()] = 34;
        } catch (NoSuchFieldError unused) {
        }
        try {
            // Numbers 35 to 43 are the OTA events, from device info through start, buffer checks,
            // validation, activation and SHA256 check to protocol type.
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_DEV_INFO.ordinal()] = 35;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_START.ordinal()] = 36;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_BUFFER_CHECK.ordinal()] = 37;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_VALID.ordinal()] = 38;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_ACTIVE_ACK.ordinal()] = 39;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_CHECK_SHA256.ordinal()] = 40;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_ACTIVE_BANK_VER.ordinal()] = 41;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_BUFFER_CHECK_ENABLE.ordinal()] = 42;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventIdMap[BluetoothProtocol.EventId.EVENT_OTA_PROTOCOL_TYPE.ordinal()] = 43;
        } catch (NoSuchFieldError unused) {
        }
        // The array is assigned to the static field only after every entry is written. Static
        // initialization runs once per class load under the JVM's initialization lock, so readers
        // reaching it through this class never see a half-filled table.
        $SwitchMap$ai$eltano$bluetooth$core$protocol$BluetoothProtocol$EventId = eventIdMap;
        // PCM is 1 and OPUS 2 here, the reverse of RecordFormatSwitchMaps. Each table is only
        // valid for the switch statements written against it.
        int[] formatMap = new int[RecordAudioFormat.values().length];
        try {
            formatMap[RecordAudioFormat.PCM.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            formatMap[RecordAudioFormat.OPUS.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ai$eltano$bluetooth$core$model$RecordAudioFormat = formatMap;
        // Mark types follow the order P, D, I; any other MarkType constant stays 0.
        int[] markTypeMap = new int[MarkType.values().length];
        try {
            markTypeMap[MarkType.P.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            markTypeMap[MarkType.D.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            markTypeMap[MarkType.I.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ai$eltano$bluetooth$core$model$MarkType = markTypeMap;
    }
}
