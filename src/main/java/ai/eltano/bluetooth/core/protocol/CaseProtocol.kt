package ai.eltano.bluetooth.core.protocol

/**
 * Eltano Case Protocol
 *
 * Application-layer protocol for the charging case hardware.
 */
object CaseProtocol {

    /**
     * GATT Service UUIDs
     */
    object Services {
        const val TRANSFER_SERVICE = "000002FD-3C17-D293-8E48-14FE2E4DA213"
    }

    /**
     * Command IDs (sent from Phone → Case)
     */
    enum class CaseCmdId(val value: Int) {
        // Common
        CMD_ACK(0x0000),
        CMD_OTA_PREPARE(0x0600),
        CMD_OTA_FAILED(0x0601),
        CMD_DEVICE_NAME_SET(0x1000),
        CMD_FINDMY_NETWORK_SET(0x1001),
        CMD_SYSTEM_PARAM_GET(0x1002),
        CMD_USER_KILL_APP(0x4000),
        CMD_HEARTBEAT_KEEP_ALIVE(0x4001),

        // Normal Mode (Handshake & Management)
        CMD_QUERY_DEVICE_INFO(0x10EF),
        /**
         * Shares 0x10F0 with EVENT_HANDSHAKE_RESP.
         */
        CMD_HANDSHAKE_REQ(0x10F0),
        CMD_BINDING_ACK(0x10F1),
        CMD_UNBINDING_REQ(0x10F2),

        // Factory Test Mode
        CMD_FACTORY_TEST_MODE(0x9000),
        CMD_FACTORY_TEST_FIRMWARE_VERSION(0x9001),
        CMD_FACTORY_TEST_DEVICE_INFO(0x9002),
        CMD_FACTORY_TEST_LED(0x9003),
        CMD_FACTORY_TEST_BUZZER(0x9004),
        CMD_FACTORY_TEST_IMU(0x9005),
        CMD_FACTORY_TEST_IMU_CALIBRATE(0x9006),
        CMD_FACTORY_TEST_BAT_CHARGE(0x9007),
        CMD_FACTORY_TEST_USB_CHARGE(0x9008),
        CMD_FACTORY_TEST_READ_BLE_MAC(0x9009),
        CMD_FACTORY_TEST_SLEEP_MODE(0x900A),
        CMD_FACTORY_TEST_SKIP(0x9FFF),
        CMD_FINAL_CHECK_TEST(0xA000)
    }

    /**
     * Event IDs (sent from Case → Phone)
     *
     * Events are asynchronous notifications from the case hardware
     */
    enum class CaseEventId(val value: Int) {
        // Common
        EVENT_ACK(0x0000),
        EVENT_BLE_READY(0x0001),

        // System Status
        EVENT_SYSTEM_PARAM(0x1000),
        EVENT_BAT_CHARGE_STATE(0x1001),
        EVENT_USB_PLUG_STATE(0x1002),
        EVENT_FINDMY_PAIR_STATE(0x1003),

        // Normal Mode
        EVENT_DEVICE_INFO_SEND(0x10EF),
        EVENT_HANDSHAKE_RESP(0x10F0),
        EVENT_UNBINDING_ACK(0x10F1),

        /**
         * Factory-test events are numbered apart from the commands: event 0x9000 is the firmware
         * version, while command 0x9000 is CMD_FACTORY_TEST_MODE.
         */
        EVENT_FACTORY_TEST_FIRMWARE_VERSION(0x9000),
        EVENT_FACTORY_TEST_BUTTON(0x9001),
        EVENT_FACTORY_TEST_HALL(0x9002),
        EVENT_FACTORY_TEST_IMU_DATA(0x9003),
        EVENT_FACTORY_TEST_CHARGE_DETECT(0x9004),
        EVENT_FACTORY_TEST_USB_DETECT(0x9005),
        EVENT_FACTORY_TEST_BLE_MAC(0x9006),
        EVENT_FACTORY_TEST_REPORT_HW_RST(0x9007)
    }

    /**
     * Battery Charging State
     */
    enum class CaseBatChargeState(val value: Byte) {
        CHARGING(0x00),
        CHARGED(0x01),
        CHARGING_ERROR(0x02),
        NOT_CHARGING(0x03);

        companion object {
            fun fromValue(value: Byte): CaseBatChargeState {
                // An unknown byte falls back to NOT_CHARGING instead of throwing, so 0x05 reads as
                // not charging; the fallback is not 0x00, which is CHARGING.
                return entries.find { it.value == value } ?: NOT_CHARGING
            }
        }
    }

    /**
     * USB Plug State
     */
    enum class CaseUsbPlugState(val value: Byte) {
        UNPLUGGED(0x00),
        PLUGGED(0x01);

        companion object {
            fun fromValue(value: Byte): CaseUsbPlugState {
                // An unknown byte falls back to UNPLUGGED rather than throwing.
                return entries.find { it.value == value } ?: UNPLUGGED
            }
        }
    }

    /**
     * FindMy Network State
     */
    enum class CaseFindMyNetworkState(val value: Byte) {
        DISABLED(0x00),
        ENABLED(0x01);

        companion object {
            fun fromValue(value: Byte): CaseFindMyNetworkState {
                // An unknown byte falls back to DISABLED rather than throwing.
                return entries.find { it.value == value } ?: DISABLED
            }
        }
    }

    /**
     * FindMy Pair State
     */
    enum class CaseFindMyPairState(val value: Byte) {
        UNPAIRED(0x00),
        PAIRED(0x01);

        companion object {
            fun fromValue(value: Byte): CaseFindMyPairState {
                // An unknown byte falls back to UNPAIRED rather than throwing.
                return entries.find { it.value == value } ?: UNPAIRED
            }
        }
    }

    /**
     * System Parameters reported by the case
     */
    data class CaseSystemParam(
        val batChargeState: CaseBatChargeState,
        val usbPlugState: CaseUsbPlugState,
        val findMyNetworkState: CaseFindMyNetworkState,
        val findMyPairState: CaseFindMyPairState
    )

    /**
     * Result of an acknowledged case command: the command ID and its status
     */
    data class CaseEventAckResult(
        val caseCmdId: CaseCmdId,
        val status: BluetoothProtocol.CmdSetStatus
    )

    /**
     * Helper to parse Command ID from ACK
     */
    fun cmdIdFromValue(value: Int): CaseCmdId? {
        /**
         * Returns null for an unlisted ID, so callers must handle commands this table lacks.
         */
        return CaseCmdId.entries.find { it.value == value }
    }

    /**
     * Helper to parse Event ID from packet
     */
    fun eventIdFromValue(value: Int): CaseEventId? {
        // Returns null for an unlisted ID. Event numbers overlap command numbers, so a value is
        // only meaningful once the direction is known: 0x10F1 is CMD_BINDING_ACK going out but
        // EVENT_UNBINDING_ACK coming in.
        return CaseEventId.entries.find { it.value == value }
    }
}
