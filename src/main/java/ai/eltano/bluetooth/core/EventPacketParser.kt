/*
 * Turns raw frames received from a Bluetooth device into typed event objects and writes one log
 * line for each frame. parse checks that the buffer holds as many bytes as the header's length
 * field declares, then hands it to parsePacket. parsePacket splits header and parameter through
 * BluetoothProtocol, validates the checksum, maps the opcode to an EventId and dispatches to one
 * of the companion decoders. Each decoder reads a fixed little-endian layout and returns null when
 * the parameter is too short or an enum byte is unknown. Every path through parsePacket ends in
 * logPacket, which uses the instance's logger and enabled flag and picks a level and text from how
 * far parsing got.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.BatChargeState
import ai.eltano.bluetooth.core.model.ChargeState
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.EmmcFatfsStatus
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.FactoryTestBtMac
import ai.eltano.bluetooth.core.model.FactoryTestButton
import ai.eltano.bluetooth.core.model.FactoryTestEmmcFatfs
import ai.eltano.bluetooth.core.model.FactoryTestFirmwareVersion
import ai.eltano.bluetooth.core.model.FactoryTestImuCalibrate
import ai.eltano.bluetooth.core.model.FactoryTestImuCalibrateStatus
import ai.eltano.bluetooth.core.model.FactoryTestKeyIndex
import ai.eltano.bluetooth.core.model.FactoryTestKeyStatus
import ai.eltano.bluetooth.core.model.FactoryTestMfiDeviceId
import ai.eltano.bluetooth.core.model.FactoryTestRwPsram
import ai.eltano.bluetooth.core.model.FactoryTestToggleIndex
import ai.eltano.bluetooth.core.model.FactoryTestToggleLevel
import ai.eltano.bluetooth.core.model.FactoryTestToggleSwitch
import ai.eltano.bluetooth.core.model.HandshakeResponse
import ai.eltano.bluetooth.core.model.HeartbeatKeepAlive
import ai.eltano.bluetooth.core.model.ImgCheckResult
import ai.eltano.bluetooth.core.model.ImuTestData
import ai.eltano.bluetooth.core.model.MarkType
import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.OtaActiveAck
import ai.eltano.bluetooth.core.model.OtaActiveBankVersion
import ai.eltano.bluetooth.core.model.OtaBufferCheck
import ai.eltano.bluetooth.core.model.OtaBufferCheckEnable
import ai.eltano.bluetooth.core.model.OtaCheckSha256
import ai.eltano.bluetooth.core.model.OtaDeviceInfo
import ai.eltano.bluetooth.core.model.OtaModeInfo
import ai.eltano.bluetooth.core.model.OtaProtocolType
import ai.eltano.bluetooth.core.model.OtaStart
import ai.eltano.bluetooth.core.model.OtaStatusInfo
import ai.eltano.bluetooth.core.model.OtaValid
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordAudioParam
import ai.eltano.bluetooth.core.model.RecordDataEvent
import ai.eltano.bluetooth.core.model.RecordFileCount
import ai.eltano.bluetooth.core.model.RecordFileInvalid
import ai.eltano.bluetooth.core.model.RecordFileListContinue
import ai.eltano.bluetooth.core.model.RecordFileListEnd
import ai.eltano.bluetooth.core.model.RecordFileValidRequest
import ai.eltano.bluetooth.core.model.RecordFrameStatus
import ai.eltano.bluetooth.core.model.RecordInterruptStop
import ai.eltano.bluetooth.core.model.RecordLossDataInquire
import ai.eltano.bluetooth.core.model.RecordLossDataTransferCompleted
import ai.eltano.bluetooth.core.model.RecordMarkDataEvent
import ai.eltano.bluetooth.core.model.RecordMode
import ai.eltano.bluetooth.core.model.RecordModeEvent
import ai.eltano.bluetooth.core.model.RecordPause
import ai.eltano.bluetooth.core.model.RecordResume
import ai.eltano.bluetooth.core.model.RecordState
import ai.eltano.bluetooth.core.model.RecordingMode
import ai.eltano.bluetooth.core.model.RwPsramStatus
import ai.eltano.bluetooth.core.model.StorgeFreeSize
import ai.eltano.bluetooth.core.model.SystemParam
import ai.eltano.bluetooth.core.model.SystemTime
import ai.eltano.bluetooth.core.model.UnbindingAck
import ai.eltano.bluetooth.core.model.UnbindingStatus
import ai.eltano.bluetooth.core.model.UsbAccessFlag
import ai.eltano.bluetooth.core.model.UsbAccessState
import ai.eltano.bluetooth.core.model.UsbAccessStateEvent
import ai.eltano.bluetooth.core.model.WifiConnectEvent
import ai.eltano.bluetooth.core.model.WifiConnectResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CheckResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdHeader
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.DfuResult
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.ImgId

import logging.Flog
import ai.eltano.bluetooth.core.PacketLogs.emitLog

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The instance holds only logging settings. All field decoding lives in companion functions, so
 * the public OTA decoders can be called without an instance, while parsePacket and logPacket need
 * one for logger and enabled.
 */
class EventPacketParser {
    /**
     * Handed to emitLog together with every entry that logPacket builds. It is read at each call,
     * so assigning a different logger takes effect from the next packet on.
     */
    var logger: Logger? = null
    /**
     * Gates only logPacket. Header parsing, checksum validation, decoding and the onIncomplete
     * callback run the same whether it is true or false.
     */
    var enabled: Boolean = true

    /**
     * [parsePacket] for a packet of the data link; a buffer shorter than its header's length field
     * says (opcode + parameter after the 6 leading bytes) is reported to [onIncomplete] with the
     * bytes received and needed, and gives null.
     */
    fun parse(data: ByteArray, onIncomplete: (received: Int, needed: Int) -> Unit, address: String?): ParsedEventData? {
        // Buffers shorter than 6 bytes skip the length check entirely and go straight to
        // parsePacket, which then decides whether a header can be read from them at all.
        if (data.size >= 6) {
            // Bytes 4 and 5 hold the length little-endian, and 6 is added for the leading bytes.
            // For example, data[4]=0x0A and data[5]=0x01 give 0x010A = 266, so 272 bytes are
            // needed. Masking each byte with 0xFF stops values of 0x80 and above from
            // sign-extending into a negative length.
            val needed = 6 + ((data[4].toInt() and 0xFF) or ((data[5].toInt() and 0xFF) shl 8))
            // Only a shortfall is reported, with the received and needed counts; a buffer longer
            // than needed passes through to parsePacket unchanged, extra bytes included.
            if (data.size < needed) {
                onIncomplete(data.size, needed)
                return null
            }
        }
        // This entry point always passes null for bleFunction, so decoding depends only on the
        // bytes and the address used in the log.
        return parsePacket(data, null, address)
    }

    /**
     * Runs header split, checksum, opcode lookup and per-event decoding in that order and stops at
     * the first failure. Each stop is logged through logPacket with the state reached so far and
     * gives null. A known event whose decoder rejects its parameter also gives null, as does an
     * event with no branch below, so the return value alone does not tell these cases apart; the
     * log line does.
     */
    fun parsePacket(data: ByteArray, bleFunction: BleFunctionSpec?, address: String?): ParsedEventData? {
        // These three are declared outside the try block so that the catch block can still pass to
        // logPacket whatever header, event id and checksum result had been reached before an
        // exception.
        var packet: CmdHeader? = null
        var eventId: EventId? = null
        var isValid = false
        try {
            packet = BluetoothProtocol.parseCmdPacket(data)
            if (packet == null) {
                // No header could be read, so logPacket gets null packet and event and reports
                // INVALID_HEADER with the raw hex dump.
                logPacket(address, null, null, false, null, data)
                return null
            }

            // The checksum is checked only once a header exists. A failure is logged through
            // logPacket's checksum branch, which shows the expected and the received checksum
            // byte.
            isValid = BluetoothProtocol.validateChecksum(data)
            if (!isValid) {
                Flog.e("❌ 校验和验证失败")
                logPacket(address, packet, null, false, null, data)
                return null
            }

            // Linear search over all EventId entries, comparing each value with the opcode
            // converted to Int. No match means an opcode this parser does not know; it is logged
            // with checksumValid set to true, since the checksum already passed, and gives null.
            eventId = EventId.entries.find { it.value == packet.opcode.toInt() }
            if (eventId == null) {
                Flog.w("⚠️ 未知的 EventId: 0x%04X", packet.opcode)
                logPacket(address, packet, null, true, null, data)
                return null
            }

            // Stays null for the else branch and for any decoder that rejects its parameter.
            // logPacket then reports parse=FAILED for the known event id.
            var eventData: ParsedEventData? = null

            when (eventId) {
                EventId.EVENT_ACK -> {
                    // The decoded ack is rebuilt into a fresh EventAckResult with the same cmdId
                    // and status. A null from parseEventAck (short parameter, unknown cmd id or
                    // unknown status) stays null.
                    val ackData = parseEventAck(packet.parameter)
                    Flog.i("接收到响应包：${ackData?.eventId}  ${ackData?.cmdId}  ${ackData?.status}")
                    eventData =
                        ackData?.let { EventAckResult(cmdId = it.cmdId, status = it.status) }
                }

                EventId.EVENT_DEVICE_INFO_SEND -> {
                    Flog.i("🔍 解析 EVENT_DEVICE_INFO_SEND: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    // DeviceInfoSend does its own layout check inside fromBytes. Its result, null
                    // included, is passed on unchanged after being logged.
                    val deviceInfo = DeviceInfoSend.fromBytes(packet.parameter)
                    if (deviceInfo != null) {
                        Flog.i("✅ EVENT_DEVICE_INFO_SEND 解析成功: ${deviceInfo.summary}")
                    } else {
                        Flog.e("❌ EVENT_DEVICE_INFO_SEND 解析失败")
                    }
                    eventData = deviceInfo
                }

                EventId.EVENT_HANDSHAKE_RESP -> {
                    eventData = parseHandshakeResponse(packet.parameter)
                }

                EventId.EVENT_UNBINDING_ACK -> {
                    eventData = parseUnbindingAck(packet.parameter)
                }

                EventId.EVENT_SYSTEM_TIME -> {
                    eventData = parseSystemTime(packet.parameter)
                }

                EventId.EVENT_RECORD_MODE -> {
                    eventData = parseRecordMode(packet.parameter)
                }

                EventId.EVENT_RECORD_AUDIO_PARAM -> {
                    eventData = parseRecordAudioParam(packet.parameter)
                }

                EventId.EVENT_RECORD_DATA -> {
                    eventData = parseRecordData(packet.parameter)
                }

                EventId.EVENT_RECORD_LOSS_DATA_INQUIRE -> {
                    eventData = parseRecordLossDataInquire(packet.parameter)
                }

                EventId.EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED -> {
                    eventData = parseRecordLossDataTransferCompleted(packet.parameter)
                }

                EventId.EVENT_RECORD_MARK_DATA -> {
                    eventData = parseRecordMarkData(packet.parameter)
                }

                EventId.EVENT_RECORD_FILE_VALID_REQUEST -> {
                    eventData = parseRecordFileValidRequest(packet.parameter)
                }

                EventId.EVENT_RECORD_FILE_INVALID -> {
                    eventData = parseRecordFileInvalid(packet.parameter)
                }

                EventId.EVENT_RECORD_FILE_COUNT -> {
                    eventData = parseRecordFileCount(packet.parameter)
                }

                EventId.EVENT_RECORD_FILE_LIST_CONTINUE -> {
                    eventData = parseRecordFileListContinue(packet.parameter)
                }

                EventId.EVENT_RECORD_FILE_LIST_END -> {
                    eventData = parseRecordFileListEnd(packet.parameter)
                }

                EventId.EVENT_RECORD_PAUSE -> {
                    eventData = parseRecordPause(packet.parameter)
                }

                EventId.EVENT_RECORD_RESUME -> {
                    eventData = parseRecordResume(packet.parameter)
                }

                EventId.EVENT_RECORD_INTERRUPT_STOP -> {
                    eventData = parseRecordInterruptStop(packet.parameter)
                }

                EventId.EVENT_HEARTBEAT_KEEP_ALIVE -> {
                    // The heartbeat carries no fields, so even a non-empty parameter still yields
                    // a HeartbeatKeepAlive instead of null. The extra bytes only cause the
                    // warning.
                    val p = packet.parameter
                    if (p.isNotEmpty()) {
                        Flog.w(
                            "EVENT_HEARTBEAT_KEEP_ALIVE 按规范应无参数，但收到长度=${p.size}"
                        )
                    }
                    eventData = HeartbeatKeepAlive()
                }

                EventId.EVENT_WIFI_CONNECT -> {
                    eventData = parseWifiConnect(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_BUTTON -> {
                    eventData = parseFactoryTestButton(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH -> {
                    eventData = parseFactoryTestToggleSwitch(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE -> {
                    eventData = parseFactoryTestImuCalibrate(packet.parameter)
                }

                EventId.EVENT_SYSTEM_PARAM -> {
                    eventData = parseSystemParam(packet.parameter)
                }

                EventId.EVENT_BAT_CHARGE_STATE -> {
                    eventData = parseBatChargeState(packet.parameter)
                }

                EventId.EVENT_USB_ACCESS_STATE -> {
                    eventData = parseUsbAccessState(packet.parameter)
                }

                EventId.EVENT_STORGE_FREE_SIZE -> {
                    eventData = parseStorgeFreeSize(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_IMU_DATA -> {
                    // ImuTestData decodes its own layout; a null from fromBytes becomes the event
                    // result and is later logged as parse=FAILED.
                    val imuData = ImuTestData.fromBytes(packet.parameter)
                    if (imuData != null) {
                        Flog.i("✅ IMU数据解析成功: ${imuData.getSummary()}")
                    } else {
                        Flog.e("❌ IMU数据解析失败")
                    }
                    eventData = imuData
                }

                EventId.EVENT_FACTORY_TEST_MFI_DEVICE_ID -> {
                    eventData = parseFactoryTestMfiDeviceId(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION -> {
                    eventData = parseFactoryTestFirmwareVersion(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_BT_MAC -> {
                    eventData = parseFactoryTestBtMac(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_EMMC_FATFS -> {
                    eventData = parseFactoryTestEmmcFatfs(packet.parameter)
                }

                EventId.EVENT_FACTORY_TEST_RW_PSRAM -> {
                    eventData = parseFactoryTestRwPsram(packet.parameter)
                }

                EventId.EVENT_OTA_DEV_INFO -> {
                    // Each OTA branch dumps the full parameter in hex before decoding. The raw
                    // bytes therefore reach the log even when the decoder returns null.
                    Flog.i("🔍 解析 EVENT_OTA_DEV_INFO: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaDeviceInfo(packet.parameter)
                }

                EventId.EVENT_OTA_START -> {
                    Flog.i("🔍 解析 EVENT_OTA_START: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaStart(packet.parameter)
                }

                EventId.EVENT_OTA_BUFFER_CHECK -> {
                    Flog.i("🔍 解析 EVENT_OTA_BUFFER_CHECK: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaBufferCheck(packet.parameter)
                }

                EventId.EVENT_OTA_VALID -> {
                    Flog.i("🔍 解析 EVENT_OTA_VALID: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaValid(packet.parameter)
                }

                EventId.EVENT_OTA_ACTIVE_ACK -> {
                    Flog.i("🔍 解析 EVENT_OTA_ACTIVE_ACK: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaActiveAck(packet.parameter)
                }

                EventId.EVENT_OTA_CHECK_SHA256 -> {
                    Flog.i("🔍 解析 EVENT_OTA_CHECK_SHA256: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaCheckSha256(packet.parameter)
                }

                EventId.EVENT_OTA_ACTIVE_BANK_VER -> {
                    Flog.i("🔍 解析 EVENT_OTA_ACTIVE_BANK_VER: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaActiveBankVersion(packet.parameter)
                }

                EventId.EVENT_OTA_BUFFER_CHECK_ENABLE -> {
                    Flog.i("🔍 解析 EVENT_OTA_BUFFER_CHECK_ENABLE: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaBufferCheckEnable(packet.parameter)
                }

                EventId.EVENT_OTA_PROTOCOL_TYPE -> {
                    Flog.i("🔍 解析 EVENT_OTA_PROTOCOL_TYPE: 参数长度=${packet.parameter.size}, 数据=${packet.parameter.joinToString("") { "%02X".format(it) }}")
                    eventData = parseOtaProtocolType(packet.parameter)
                }

                else -> {
                    // EventIds that exist in the enum but have no branch above land here.
                    // eventData stays null, so the packet is logged as parse=FAILED and the caller
                    // receives null.
                    Flog.w("⚠️ 未在解析逻辑中处理的事件类型: ${eventId.name}")
                }
            }

            // Logged with checksumValid set to true because reaching this point means
            // validateChecksum passed. logPacket picks the success or parse=FAILED branch from
            // eventData.
            logPacket(address, packet, eventId, true, eventData, data)
            return eventData
        } catch (e: Exception) {
            // isValid keeps the value it had when the exception was thrown. An exception raised
            // before validateChecksum returns therefore leaves it false, and logPacket reports
            // that packet under its checksum branch.
            Flog.d(e, "解析数据包时发生未知异常")
            logPacket(address, packet, eventId, isValid, null, data)
            return null
        }
    }

    /**
     * The decoders get only the parameter bytes that follow the header. All multi-byte fields are
     * little-endian, and unsigned 32-bit fields are widened to Long and masked with 0xFFFFFFFFL,
     * so values of 2^31 and above stay positive. The decoders without their own try/catch check
     * lengths first; anything they throw reaches parsePacket's catch.
     */
    companion object {

        /**
         * Layout is cmd_id as uint16 LE at bytes 0-1, then the status byte at 2. Any bytes after
         * index 2 are ignored.
         */
        private fun parseEventAck(parameter: ByteArray): EventAckResult? {
            return try {
                if (parameter.size < 3) {
                    Flog.e("EVENT_ACK 参数长度不足: ${parameter.size} < 3")
                    return null
                }

                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                // For example, bytes 0x34 0x12 give 0x1234. The 0xFFFF mask keeps ids of 0x8000
                // and above positive, so they can be compared with CmdId.value.
                val cmdIdValue = buffer.getShort().toInt() and 0xFFFF
                // An id that matches no CmdId entry rejects the whole ack rather than returning a
                // partial result with only a status.
                val cmdId = CmdId.values().find { it.value == cmdIdValue }
                if (cmdId == null) {
                    Flog.e("EVENT_ACK 未知的 cmd_id: 0x${String.format("%04X", cmdIdValue)}")
                    return null
                }

                val statusValue = buffer.get()
                // CmdSetStatus.fromValue yields null for a status byte it does not know. That also
                // rejects the ack, so a result always carries both fields.
                val status = CmdSetStatus.fromValue(statusValue)
                if (status == null) {
                    Flog.e("EVENT_ACK 未知的 status: 0x${String.format("%02X", statusValue)}")
                    return null
                }

                Flog.i("EVENT_ACK 解析成功: cmdId=$cmdId status=$status")
                EventAckResult(cmdId = cmdId, status = status)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_ACK 参数失败")
                null
            }
        }

        /** 解析握手响应事件参数 */
        private fun parseHandshakeResponse(parameter: ByteArray): HandshakeResponse? = try {
            // Takes exactly the first 16 bytes as the session key; a longer parameter is accepted
            // and the rest is dropped. copyOfRange makes an independent array, so later writes to
            // the packet buffer do not reach the stored key.
            if (parameter.size < 16) {
                Flog.e("EVENT_HANDSHAKE_RESP 参数长度不足: ${parameter.size} < 16")
                null
            } else {
                val sessionKey = parameter.copyOfRange(0, 16)
                HandshakeResponse(sessionKey = sessionKey).also {
                    Flog.i("EVENT_HANDSHAKE_RESP 解析成功: session_key (16字节)")
                }
            }
        } catch (e: Exception) {
            Flog.d(e, "解析 EVENT_HANDSHAKE_RESP 参数失败")
            null
        }

        /**
         * 解析 OTA设备信息事件参数
         */
        fun parseOtaDeviceInfo(parameter: ByteArray): OtaDeviceInfo? {
            // Public like the other OTA decoders, so it can be called on its own with a bare
            // parameter array. It logs the whole parameter itself, so an EVENT_OTA_DEV_INFO packet
            // coming through parsePacket is dumped twice.
            return try {
                Flog.i("🔍 开始解析 EVENT_OTA_DEV_INFO 参数: 长度=${parameter.size}, 数据=${parameter.joinToString("") { "%02X".format(it) }}")

                // 最小长度: 1+1+1+1+1+1+2+1+3 = 12字节
                if (parameter.size < 12) {
                    Flog.e("EVENT_OTA_DEV_INFO 参数长度不足: ${parameter.size} < 12")
                    return null
                }

                // Fields are read strictly in order. ic_type, spec_ver, mode, status, otaTempSize
                // and bankNum take one byte each at offsets 0-5. mtuSize is a little-endian Short
                // at 6-7, bootPatchBankNum is at 8, and the three reserved bytes are at 9-11.
                // Anything after byte 11 is ignored.
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)

                val ic_type = buffer.get()
                val spec_ver = buffer.get()
                val mode = buffer.get()
                val status = buffer.get()
                val otaTempSize = buffer.get()
                val bankNum = buffer.get()
                // mtuSize is kept as a signed Short. Bytes 0x00 0xF4 give 0xF400, which reads as
                // -3072 here and in the log line below.
                val mtuSize = buffer.short
                val bootPatchBankNum = buffer.get()
                val rsvd = ByteArray(3)
                // buffer.get(rsvd) copies exactly three bytes. The 12-byte check above guarantees
                // they exist, so this read cannot underflow.
                buffer.get(rsvd)

                Flog.i("📊 EVENT_OTA_DEV_INFO 解析结果:")
                Flog.i("   icType: 0x${String.format("%02X", ic_type)}")
                Flog.i("   specVer: 0x${String.format("%02X", spec_ver)}")
                Flog.i("   mode: 0x${String.format("%02X", mode)}")
                Flog.i("   status: 0x${String.format("%02X", status)}")
                Flog.i("   otaTempSize: 0x${String.format("%02X", otaTempSize)}")
                Flog.i("   bankNum: 0x${String.format("%02X", bankNum)}")
                Flog.i("   mtuSize: $mtuSize")
                Flog.i("   bootPatchBankNum: 0x${String.format("%02X", bootPatchBankNum)}")
                Flog.i("   rsvd: ${rsvd.joinToString("") { "%02X".format(it) }}")

                // The raw bytes are stored unchanged. The bit fields of mode and status are
                // decoded afterwards by getModeInfo and getStatusInfo, which are used here only
                // for logging.
                val result = OtaDeviceInfo(
                    icType = ic_type,
                    specVer = spec_ver,
                    mode = mode,
                    status = status,
                    otaTempSize = otaTempSize,
                    bankNum = bankNum,
                    mtuSize = mtuSize,
                    bootPatchBankNum = bootPatchBankNum,
                    rsvd = rsvd
                )

                // 详细解析Mode字段位域
                val modeInfo: OtaModeInfo = result.getModeInfo()
                Flog.i("🔧 Mode字段详细解析:")
                Flog.i("   enableBufferCheck: ${modeInfo.enableBufferCheck}")
                Flog.i("   enableAesEncryption: ${modeInfo.enableAesEncryption}")
                Flog.i("   aesMode: ${modeInfo.aesMode}")
                Flog.i("   supportMultipleImages: ${modeInfo.supportMultipleImages}")
                Flog.i("   vpUpdateMode: ${modeInfo.vpUpdateMode}")

                // 详细解析Status字段位域
                val statusInfo: OtaStatusInfo = result.getStatusInfo()
                Flog.i("📊 Status字段详细解析:")
                Flog.i("   b2bStatus: ${statusInfo.b2bStatus}")
                Flog.i("   fcBudRole: ${statusInfo.fcBudRole}")

                // 验证规范要求
                if (spec_ver.toInt() != 0x07) {
                    Flog.w("EVENT_OTA_DEV_INFO spec_ver 不是固定值 0x07: 0x${String.format("%02X", spec_ver)}")
                }

                // A spec_ver other than 0x07 produces only the warning above; the decoded result
                // is still returned to the caller.
                result
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_DEV_INFO 参数失败")
                null
            }
        }

        /**
         * 解析 OTA启动事件参数
         */
        fun parseOtaStart(parameter: ByteArray): OtaStart? {
            // Only byte 0, the DFU result, is read; any further bytes are ignored.
            return try {
                if (parameter.size < 1) {
                    Flog.e("EVENT_OTA_START 参数长度不足: ${parameter.size} < 1")
                    return null
                }

                val dfuResultValue = parameter[0]
                val dfuResult = BluetoothProtocol.DfuResult.fromValue(dfuResultValue)

                if (dfuResult == null) {
                    Flog.w("EVENT_OTA_START 未知的 DFU 结果: 0x${String.format("%02X", dfuResultValue)}")
                    // An unknown result byte becomes DFU_ARV_FAIL_OPERATION rather than null.
                    // Callers therefore see a failed OTA step, and logPacket records the packet as
                    // parsed rather than as parse=FAILED.
                    return OtaStart(dfuResult = BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION)
                }

                Flog.i("EVENT_OTA_START 解析成功: DFU_RESULT=${dfuResult.name} (0x${String.format("%02X", dfuResultValue)})")
                OtaStart(dfuResult = dfuResult)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_START 参数失败")
                null
            }
        }

        /**
         * 解析 OTA缓冲区检查事件参数
         */
        fun parseOtaBufferCheck(parameter: ByteArray): OtaBufferCheck? {
            return try {
                if (parameter.size < 5) {
                    Flog.e("EVENT_OTA_BUFFER_CHECK 参数长度不足: ${parameter.size} < 5")
                    return null
                }

                // Layout is the result byte at 0 followed by the current offset as uint32 LE at
                // bytes 1-4.
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                val dfuResultValue = buffer.get()
                val dfuResult = BluetoothProtocol.DfuResult.fromValue(dfuResultValue)

                if (dfuResult == null) {
                    Flog.w("EVENT_OTA_BUFFER_CHECK 未知的 DFU 结果: 0x${String.format("%02X", dfuResultValue)}")
                    // As in parseOtaStart, an unknown result is mapped to DFU_ARV_FAIL_OPERATION.
                    // curOffset is then reported as 0 without reading bytes 1-4.
                    return OtaBufferCheck(
                        dfuResult = BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION,
                        curOffset = 0L
                    )
                }

                // For example, bytes 00 10 00 00 after the result byte give 0x00001000 = 4096. The
                // mask keeps offsets of 0x80000000 and above positive.
                val curOffset = buffer.getInt().toLong() and 0xFFFFFFFFL

                Flog.i(
                    "EVENT_OTA_BUFFER_CHECK 解析成功: DFU_RESULT=${dfuResult.name} (0x${String.format("%02X", dfuResultValue)}), CUR_OFFSET=$curOffset (0x${String.format("%08X", curOffset)})"
                )
                OtaBufferCheck(dfuResult = dfuResult, curOffset = curOffset)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_BUFFER_CHECK 参数失败")
                null
            }
        }

        /**
         * 解析 OTA有效性检查事件参数
         */
        fun parseOtaValid(parameter: ByteArray): OtaValid? {
            return try {
                if (parameter.size < 1) {
                    Flog.e("EVENT_OTA_VALID 参数长度不足: ${parameter.size} < 1")
                    return null
                }

                val dfuResultValue = parameter[0]
                val dfuResult = BluetoothProtocol.DfuResult.fromValue(dfuResultValue)

                if (dfuResult == null) {
                    Flog.w("EVENT_OTA_VALID 未知的 DFU 结果: 0x${String.format("%02X", dfuResultValue)}")
                    // An unknown result maps to DFU_ARV_FAIL_OPERATION, so the caller receives a
                    // failure instead of null.
                    return OtaValid(dfuResult = BluetoothProtocol.DfuResult.DFU_ARV_FAIL_OPERATION)
                }

                Flog.i("EVENT_OTA_VALID 解析成功: DFU_RESULT=${dfuResult.name} (0x${String.format("%02X", dfuResultValue)})")
                OtaValid(dfuResult = dfuResult)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_VALID 参数失败")
                null
            }
        }

        /**
         * 解析 OTA激活ACK事件参数
         */
        fun parseOtaActiveAck(parameter: ByteArray): OtaActiveAck? {
            return try {
                if (parameter.size < 1) {
                    Flog.e("EVENT_OTA_ACTIVE_ACK 参数长度不足: ${parameter.size} < 1")
                    return null
                }

                val dfuResultValue = parameter[0]
                val dfuResult = DfuResult.fromValue(dfuResultValue)

                if (dfuResult == null) {
                    Flog.w("EVENT_OTA_ACTIVE_ACK 未知的 DFU 结果: 0x${String.format("%02X", dfuResultValue)}")
                    // Same mapping as the other OTA result decoders: an unknown byte is reported
                    // as DFU_ARV_FAIL_OPERATION, not rejected.
                    return OtaActiveAck(dfuResult = DfuResult.DFU_ARV_FAIL_OPERATION)
                }

                Flog.i("EVENT_OTA_ACTIVE_ACK 解析成功: DFU_RESULT=${dfuResult.name} (0x${String.format("%02X", dfuResultValue)})")
                OtaActiveAck(dfuResult = dfuResult)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_ACTIVE_ACK 参数失败")
                null
            }
        }

        /**
         * 解析 OTA校验SHA256事件参数
         */
        fun parseOtaCheckSha256(parameter: ByteArray): OtaCheckSha256? {
            return try {
                if (parameter.size < 3) {
                    Flog.e("EVENT_OTA_CHECK_SHA256 参数长度不足: ${parameter.size} < 3")
                    return null
                }

                // Each entry is 3 bytes: a uint16 image id LE followed by one check byte. A length
                // such as 7 would leave a partial entry, so it is rejected outright instead of
                // being decoded in part.
                if (parameter.size % 3 != 0) {
                    Flog.e("EVENT_OTA_CHECK_SHA256 参数长度不是3的倍数: ${parameter.size}")
                    return null
                }

                val results = mutableListOf<ImgCheckResult>()
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                // For example, 9 bytes give 3 entries, read from offsets 0, 3 and 6.
                val itemCount = parameter.size / 3

                repeat(itemCount) {
                    val imgIdValue = buffer.getShort().toInt() and 0xFFFF
                    val imgId = ImgId.fromValue(imgIdValue)
                    if (imgId == null) {
                        Flog.w("EVENT_OTA_CHECK_SHA256 未知的镜像ID: 0x${String.format("%04X", imgIdValue)}")
                    }

                    val checkResultValue = buffer.get()
                    val checkResult = CheckResult.fromValue(checkResultValue)
                    if (checkResult == null) {
                        Flog.w("EVENT_OTA_CHECK_SHA256 未知的检查结果: 0x${String.format("%02X", checkResultValue)}")
                    }

                    // An entry with an unknown image id or an unknown check result is skipped on
                    // its own after its warning. The result list can therefore be shorter than
                    // itemCount.
                    if (imgId != null && checkResult != null) {
                        results.add(ImgCheckResult(imgId = imgId, checkResult = checkResult))
                    }
                }

                // If every entry was skipped, the whole event is rejected, so a returned
                // OtaCheckSha256 always holds at least one result.
                if (results.isEmpty()) {
                    Flog.e("EVENT_OTA_CHECK_SHA256 没有有效的检查结果")
                    return null
                }

                Flog.i("EVENT_OTA_CHECK_SHA256 解析成功: ${results.size} 个检查结果")
                OtaCheckSha256(checkResults = results)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_CHECK_SHA256 参数失败")
                null
            }
        }

        /**
         * 解析 OTA激活Bank版本事件参数
         */
        fun parseOtaActiveBankVersion(parameter: ByteArray): OtaActiveBankVersion? {
            return try {
                // Fixed block size. A shorter parameter is rejected by the check below, and bytes
                // beyond index 139 are dropped.
                val imageInfoSize = 140
                if (parameter.size < imageInfoSize) {
                    Flog.e(
                        "EVENT_OTA_ACTIVE_BANK_VER 参数长度不足: ${parameter.size} < 140"
                    )
                    return null
                }

                val imageInfoData = if (parameter.size >= imageInfoSize) {
                    parameter.copyOfRange(0, imageInfoSize)
                } else {
                    ByteArray(imageInfoSize).also { target ->
                        parameter.copyInto(target, 0, 0, minOf(parameter.size, imageInfoSize))
                    }
                }

                Flog.i("EVENT_OTA_ACTIVE_BANK_VER 镜像信息大小: ${imageInfoData.size} 字节")
                // The 140 bytes are kept raw in imgInfo; no field inside the block is decoded
                // here.
                OtaActiveBankVersion(imgInfo = imageInfoData)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_ACTIVE_BANK_VER 参数失败")
                null
            }
        }

        /**
         * 解析 OTA缓冲区检查使能事件参数
         */
        fun parseOtaBufferCheckEnable(parameter: ByteArray): OtaBufferCheckEnable? {
            return try {
                // 最小长度: 1+2 = 3字节
                if (parameter.size < 3) {
                    Flog.e("EVENT_OTA_BUFFER_CHECK_ENABLE 参数长度不足: ${parameter.size} < 3")
                    return null
                }

                // Layout is the flag byte at 0 and the buffer size as a little-endian Short at
                // bytes 1-2. Any further bytes are ignored.
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                val bufferCheckEnFlag = buffer.get()
                val bufferSize = buffer.short

                // Both checks only warn. A flag outside 0..1, or a size other than 0x1000 (4096),
                // is still returned exactly as received.
                if (bufferCheckEnFlag !in 0..1) {
                    Flog.w("EVENT_OTA_BUFFER_CHECK_ENABLE buffer_check_en_flag 不是有效值: 0x${String.format("%02X", bufferCheckEnFlag)}")
                }

                if (bufferSize != 0x1000.toShort()) {
                    Flog.w("EVENT_OTA_BUFFER_CHECK_ENABLE buffer_size 不是默认值 0x1000: 0x${String.format("%04X", bufferSize.toInt())}")
                }

                OtaBufferCheckEnable(
                    bufferCheckEnFlag = bufferCheckEnFlag,
                    bufferSize = bufferSize
                )
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_BUFFER_CHECK_ENABLE 参数失败")
                null
            }
        }

        /**
         * 解析 OTA协议类型事件参数
         */
        fun parseOtaProtocolType(parameter: ByteArray): OtaProtocolType? {
            return try {
                Flog.i("🔍 开始解析 EVENT_OTA_PROTOCOL_TYPE 参数: 长度=${parameter.size}, 数据=${parameter.joinToString("") { "%02X".format(it) }}")

                // 最小长度: 2+1 = 3字节
                if (parameter.size < 3) {
                    Flog.e("EVENT_OTA_PROTOCOL_TYPE 参数长度不足: ${parameter.size} < 3")
                    return null
                }

                // protocol_info is a little-endian Short at bytes 0-1 and ota_version is the byte
                // at 2. For example, bytes 11 00 07 give 0x0011 and 0x07, the values that pass
                // both checks below without a warning; any other values are still returned.
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)
                val protocolInfo = buffer.short
                val otaVersion = buffer.get()

                Flog.i("📊 EVENT_OTA_PROTOCOL_TYPE 解析结果:")
                Flog.i("   protocol_info: 0x${String.format("%04X", protocolInfo.toInt())}")
                Flog.i("   ota_version: 0x${String.format("%02X", otaVersion)}")

                // 验证规范要求
                if (protocolInfo != 0x0011.toShort()) {
                    Flog.w("EVENT_OTA_PROTOCOL_TYPE protocol_info 不是固定值 0x0011: 0x${String.format("%04X", protocolInfo.toInt())}")
                }

                if (otaVersion != 0x07.toByte()) {
                    Flog.w("EVENT_OTA_PROTOCOL_TYPE ota_version 不是固定值 0x07: 0x${String.format("%02X", otaVersion)}")
                }

                OtaProtocolType(
                    protocolInfo = protocolInfo,
                    otaVersion = otaVersion
                )
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_OTA_PROTOCOL_TYPE 参数失败")
                null
            }
        }

        // === 录音相关事件解析函数 ===

        /**
         * 解析 EVENT_RECORD_MODE 事件
         */
        private fun parseRecordMode(parameter: ByteArray): RecordModeEvent? {
            // Reads byte 0 only. An unknown mode value gives null, so the packet is logged as
            // parse=FAILED.
            return try {
                if (parameter.size < 1) {
                    Flog.e("EVENT_RECORD_MODE 参数长度不足: ${parameter.size} < 1")
                    return null
                }
                val modeValue = parameter[0]
                val mode = RecordingMode.fromValue(modeValue)
                if (mode == null) {
                    Flog.w("EVENT_RECORD_MODE 未知模式值: 0x${String.format("%02X", modeValue)}")
                    return null
                }
                Flog.i("EVENT_RECORD_MODE 解析成功: mode=${mode.name}")
                RecordModeEvent(mode)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_MODE 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_AUDIO_PARAM 事件
         */
        private fun parseRecordAudioParam(parameter: ByteArray): RecordAudioParam? {
            // Layout: file id as uint32 at 0-3, audio_format at 4, then a format-specific block
            // (16 bytes for OPUS, 8 for PCM). After that come an optional is_encrypted byte and an
            // optional uint32 current_recorded_frame_num. The 6-byte minimum covers only id,
            // format and one more byte; the full block length is checked per format.
            return try {
                if (parameter.size < 6) {
                    Flog.e("EVENT_RECORD_AUDIO_PARAM 参数长度不足: ${parameter.size}")
                    return null
                }
                var offset = 0
                // ByteBuffer.wrap with an offset and a length starts reading at that offset, so
                // this int comes from bytes 0-3.
                val fileIdentifier = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val formatValue = parameter[offset]
                val audioFormat = RecordAudioFormat.fromValue(formatValue)
                if (audioFormat == null) {
                    Flog.w("未知 audio_format: 0x${String.format("%02X", formatValue)}")
                    return null
                }
                offset += 1
                val opusParams: OpusAudioParams?
                val pcmParams: PcmAudioParams?
                when (audioFormat) {
                    RecordAudioFormat.OPUS -> {
                        // 21 is the 5 bytes of id and format plus the 16-byte OPUS block.
                        if (parameter.size < 21) {
                            Flog.e("OPUS 参数长度不足")
                            return null
                        }
                        val buffer =
                            ByteBuffer.wrap(parameter, offset, 16).order(ByteOrder.LITTLE_ENDIAN)
                        // Absolute positions: sampleRate at 5-8 and frame length at 9-10. The
                        // single bytes 11-16 fill channelNum, cbr, cvbr, mode, complexity and
                        // frameDuration in that order. bitrate is the signed int at 17-20.
                        val sampleRate = buffer.getInt()
                        val frameSize = buffer.getShort().toInt() and 0xFFFF
                        val channels = parameter[offset + 6].toInt() and 0xFF
                        val bitDepth = parameter[offset + 7].toInt() and 0xFF
                        val complexity = parameter[offset + 8].toInt() and 0xFF
                        val bitrateFlag = parameter[offset + 9].toInt() and 0xFF
                        val bitrate1 = parameter[offset + 10].toInt() and 0xFF
                        val bitrate2 = parameter[offset + 11].toInt() and 0xFF
                        val bitrate = ByteBuffer.wrap(parameter, offset + 12, 4).order(ByteOrder.LITTLE_ENDIAN).int
                        opusParams = OpusAudioParams(
                            sampleRate = sampleRate,
                            frameLength = frameSize,
                            channelNum = channels,
                            cbr = bitDepth,
                            cvbr = complexity,
                            mode = bitrateFlag,
                            complexity = bitrate1,
                            frameDuration = bitrate2,
                            bitrate = bitrate,
                        )
                        // offset becomes 21, where is_encrypted sits for OPUS.
                        offset += 16
                        pcmParams = null
                    }
                    RecordAudioFormat.PCM -> {
                        // 13 is the 5 bytes of id and format plus the 8-byte PCM block.
                        if (parameter.size < 13) {
                            Flog.e("PCM 参数长度不足")
                            return null
                        }
                        val buffer =
                            ByteBuffer.wrap(parameter, offset, 8).order(ByteOrder.LITTLE_ENDIAN)
                        // sampleRate comes from 5-8 and frame length from 9-10. Bytes 11 and 12
                        // are passed positionally as the third and fourth PcmAudioParams
                        // arguments.
                        val pcmSampleRate = buffer.getInt()
                        val pcmFrameSize = buffer.getShort().toInt() and 0xFFFF
                        val pcmBitDepth = parameter[offset + 6].toInt() and 0xFF
                        val pcmChannels = parameter[offset + 7].toInt() and 0xFF
                        pcmParams = PcmAudioParams(pcmSampleRate, pcmFrameSize, pcmBitDepth, pcmChannels)
                        opusParams = null
                        // offset becomes 13, where is_encrypted sits for PCM.
                        offset += 8
                    }
                }
                // The trailing fields are optional. A missing is_encrypted byte means unencrypted,
                // and only exactly 0x01 counts as encrypted.
                val isEncrypted: Boolean = if (parameter.size >= offset + 1) {
                    parameter[offset] == 0x01.toByte()
                } else {
                    Flog.w("EVENT_RECORD_AUDIO_PARAM 未包含 is_encrypted，按未加密处理")
                    false
                }
                // offset is advanced even when the byte was absent, so the frame count is looked
                // for at its fixed position. For example, PCM with 13 bytes: is_encrypted needs 14
                // and is missing, offset becomes 14, the frame count needs 18 and is missing,
                // giving false and 0.
                offset += 1
                // The count is read only when all 4 bytes are present; 1 to 3 trailing bytes still
                // give 0.
                val currentRecordedFrameNum: Long = if (parameter.size >= offset + 4) {
                    ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                } else {
                    Flog.w("EVENT_RECORD_AUDIO_PARAM 未包含 current_recorded_frame_num，按0处理")
                    0L
                }
                val recordAudioParam = RecordAudioParam(
                    fileIdentifier = fileIdentifier,
                    audioFormat = audioFormat,
                    opusParams = opusParams,
                    pcmParams = pcmParams,
                    isEncrypted = isEncrypted,
                    currentRecordedFrameNum = currentRecordedFrameNum,
                )
                Flog.i("EVENT_RECORD_AUDIO_PARAM 解析成功: fileId=${fileIdentifier}, format=${audioFormat}, currentRecordedFrameNum=$currentRecordedFrameNum")
                recordAudioParam
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_AUDIO_PARAM 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_DATA 事件
         */
        private fun parseRecordData(parameter: ByteArray): RecordDataEvent? {
            return try {
                // Layout: file id as uint32 at 0-3, frame index as uint32 at 4-7, frame status at
                // 8, and audio bytes from 9 to the end.
                if (parameter.size < 9) {
                    Flog.e("EVENT_RECORD_DATA 参数长度不足: ${parameter.size} < 9")
                    return null
                }
                var offset = 0
                val fileIdentifier = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val frameIndex = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val frameStatusValue = parameter[offset]
                val frameStatus = RecordFrameStatus.fromValue(frameStatusValue)
                if (frameStatus == null) {
                    // An unknown frame status drops the whole frame, audio included, and the
                    // packet is logged as parse=FAILED.
                    Flog.w("EVENT_RECORD_DATA 未知 frame_status: 0x${String.format("%02X", frameStatusValue)}")
                    return null
                }
                offset += 1
                // The remainder is copied rather than shared. Exactly 9 bytes give an empty
                // segment; 169 bytes give 160 audio bytes.
                val dataSegment = if (parameter.size > offset) {
                    parameter.copyOfRange(offset, parameter.size)
                } else ByteArray(0)
                RecordDataEvent(
                    fileIdentifier = fileIdentifier,
                    frameIndex = frameIndex,
                    frameStatus = frameStatus,
                    recordData = dataSegment,
                ).also {
                    Flog.i(
                        "EVENT_RECORD_DATA 解析成功: fileId=" + fileIdentifier +
                            ", frameIndex=" + frameIndex +
                            ", status=" + frameStatus.name +
                            ", dataLen=" + dataSegment.size,
                    )
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_DATA 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_LOSS_DATA_INQUIRE 事件
         */
        private fun parseRecordLossDataInquire(parameter: ByteArray): RecordLossDataInquire? {
            return try {
                // Two uint32 values: the file id at 0-3 and the total frame count at 4-7. Any
                // extra bytes are ignored.
                if (parameter.size < 8) {
                    Flog.e("EVENT_RECORD_LOSS_DATA_INQUIRE 参数长度不足: ${parameter.size} < 8")
                    return null
                }
                var offset = 0
                val fileIdentifier = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val totalFrameNum = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                RecordLossDataInquire(
                    fileIdentifier = fileIdentifier,
                    totalFrameNum = totalFrameNum,
                ).also {
                    Flog.i("EVENT_RECORD_LOSS_DATA_INQUIRE 解析成功: fileId=" + fileIdentifier + ", totalFrameNum=" + totalFrameNum)
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_LOSS_DATA_INQUIRE 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED 事件
         */
        private fun parseRecordLossDataTransferCompleted(parameter: ByteArray): RecordLossDataTransferCompleted? {
            return try {
                // Only the file id, as uint32 at bytes 0-3, is read.
                if (parameter.size < 4) {
                    Flog.e("EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED 参数长度不足: ${parameter.size} < 4")
                    return null
                }
                val fileIdentifier = ByteBuffer.wrap(parameter, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                RecordLossDataTransferCompleted(
                    fileIdentifier = fileIdentifier,
                ).also {
                    Flog.i("EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED 解析成功: fileId=" + fileIdentifier)
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_MARK_DATA 事件
         */
        private fun parseRecordMarkData(parameter: ByteArray): RecordMarkDataEvent? {
            return try {
                // The parameter is a uint32 file id followed by zero or more 9-byte marks. Four
                // bytes alone yield an event with an empty mark list.
                if (parameter.size < 4) {
                    Flog.e("EVENT_RECORD_MARK_DATA 参数长度不足: ${parameter.size} < 4")
                    return null
                }
                var offset = 0
                val fileIdentifier = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val marks = mutableListOf<RecordMarkDataEvent.Mark>()
                // A mark is read only when all 9 bytes (type, start, end) remain. For example, 25
                // bytes give two marks and leave 3 trailing bytes unread.
                while (offset + 1 + 8 <= parameter.size) {
                    val markTypeValue = parameter[offset]
                    val markType = MarkType.fromValue(markTypeValue)
                    if (markType == null) {
                        Flog.w("EVENT_RECORD_MARK_DATA 未知 mark_type: 0x${String.format("%02X", markTypeValue)}")
                        // An unknown type stops the loop. Marks decoded before it are kept and the
                        // rest are discarded, instead of failing the event.
                        break
                    }
                    offset += 1
                    val startTs = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                    offset += 4
                    val endTs = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                    offset += 4
                    marks.add(
                        when (markType) {
                            MarkType.P -> RecordMarkDataEvent.Mark.Point(markType, startTs)
                            MarkType.D, MarkType.I -> RecordMarkDataEvent.Mark.Segment(markType, startTs, endTs)
                        },
                    )
                }
                RecordMarkDataEvent(fileIdentifier, marks).also {
                    Flog.i("EVENT_RECORD_MARK_DATA 解析成功: fileId=" + fileIdentifier + ", count=" + marks.size)
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_MARK_DATA 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_FILE_VALID_REQUEST 事件
         */
        private fun parseRecordFileValidRequest(parameter: ByteArray): RecordFileValidRequest? {
            return try {
                // 14 bytes: file id, file size and frame count as uint32 at 0-3, 4-7 and 8-11,
                // then the mark count as uint16 at 12-13.
                if (parameter.size < 14) {
                    Flog.e("EVENT_RECORD_FILE_VALID_REQUEST 参数长度不足: ${parameter.size} < 14")
                    return null
                }
                var offset = 0
                val fileIdentifier = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val fileSize = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val totalFrameNum = ByteBuffer.wrap(parameter, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                offset += 4
                val totalMarkNum = ByteBuffer.wrap(parameter, offset, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                RecordFileValidRequest(
                    fileIdentifier = fileIdentifier,
                    fileSizeBytes = fileSize,
                    recordFrameNum = totalFrameNum,
                    markCount = totalMarkNum,
                ).also {
                    Flog.i(
                        "EVENT_RECORD_FILE_VALID_REQUEST 解析成功: fileId=" + fileIdentifier +
                            ", fileSize=" + fileSize + ", frameNum=" + totalFrameNum + ", markCount=" + totalMarkNum,
                    )
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_FILE_VALID_REQUEST 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_FILE_INVALID 事件
         */
        private fun parseRecordFileInvalid(parameter: ByteArray): RecordFileInvalid? {
            return try {
                if (parameter.size < 4) {
                    Flog.e("EVENT_RECORD_FILE_INVALID 参数长度不足: ${parameter.size} < 4")
                    return null
                }
                val fileIdentifier = ByteBuffer.wrap(parameter, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                RecordFileInvalid(
                    fileIdentifier = fileIdentifier,
                ).also {
                    Flog.i("EVENT_RECORD_FILE_INVALID 解析成功: fileId=" + fileIdentifier)
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_FILE_INVALID 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_FILE_COUNT 事件
         */
        private fun parseRecordFileCount(parameter: ByteArray): RecordFileCount? {
            return try {
                // Bytes 0-1 little-endian; for example, 03 01 gives 0x0103 = 259. The 0xFFFF mask
                // keeps counts of 0x8000 and above positive.
                if (parameter.size < 2) {
                    Flog.e("EVENT_RECORD_FILE_COUNT 参数长度不足: ${parameter.size} < 2")
                    return null
                }
                val fileCount = ByteBuffer.wrap(parameter, 0, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                RecordFileCount(
                    fileCount = fileCount,
                ).also {
                    Flog.i("EVENT_RECORD_FILE_COUNT 解析成功: fileCount=" + fileCount)
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_FILE_COUNT 参数失败")
                null
            }
        }

        /**
         * 解析 EVENT_RECORD_FILE_LIST_CONTINUE 事件
         */
        private fun parseRecordFileListContinue(parameter: ByteArray): RecordFileListContinue? {
            return try {
                // 16 is the fixed 15-byte head (file id, size, frame count, mark count, audio
                // format) plus at least one more byte. The per-format checks below raise the
                // minimum.
                if (parameter.size < 16) {
                    Flog.e("EVENT_RECORD_FILE_LIST_CONTINUE 参数长度不足: ${parameter.size}")
                    return null
                }

                // Relative reads from this one buffer consume offsets 0-14. The format-specific
                // block after them is read by absolute index.
                val buffer = ByteBuffer.wrap(parameter).order(ByteOrder.LITTLE_ENDIAN)

                val fileIdentifier = buffer.int.toLong() and 0xFFFFFFFFL
                val fileSize = buffer.int.toLong() and 0xFFFFFFFFL
                val totalFrameNum = buffer.int.toLong() and 0xFFFFFFFFL
                val totalMarkNum = buffer.short.toInt() and 0xFFFF
                val audioFormatValue = buffer.get()

                val audioFormat = RecordAudioFormat.fromValue(audioFormatValue)
                if (audioFormat == null) {
                    Flog.w("EVENT_RECORD_FILE_LIST_CONTINUE 未知 audio_format: 0x${String.format("%02X", audioFormatValue)}")
                    return null
                }

                // is_encrypted 紧跟在音频参数之后
                var encryptedOffset = 23
                // encryptedOffset starts at 23, the byte after an 8-byte PCM block at 15-22. The
                // OPUS branch moves it to 31, after its 16-byte block at 15-30.
                val pcmParams: PcmAudioParams?
                val opusParams: OpusAudioParams?
                when (audioFormat) {
                    RecordAudioFormat.OPUS -> {
                        // 32 covers the OPUS block up to byte 30 plus the is_encrypted byte at 31.
                        if (parameter.size < 32) {
                            Flog.e("EVENT_RECORD_FILE_LIST_CONTINUE OPUS 参数长度不足")
                            return null
                        }
                        pcmParams = null
                        // Same field order as in EVENT_RECORD_AUDIO_PARAM, shifted by 10 bytes:
                        // sampleRate at 15-18, frame length at 19-20, single bytes at 21-26,
                        // bitrate at 27-30.
                        val audioDataReserve = ByteBuffer.wrap(parameter, 15, 16)
                            .order(ByteOrder.LITTLE_ENDIAN)
                        opusParams = OpusAudioParams(
                            sampleRate = audioDataReserve.int,
                            frameLength = audioDataReserve.short.toInt() and 0xFFFF,
                            channelNum = parameter[21].toInt() and 0xFF,
                            cbr = parameter[22].toInt() and 0xFF,
                            cvbr = parameter[23].toInt() and 0xFF,
                            mode = parameter[24].toInt() and 0xFF,
                            complexity = parameter[25].toInt() and 0xFF,
                            frameDuration = parameter[26].toInt() and 0xFF,
                            bitrate = ByteBuffer.wrap(parameter, 27, 4).order(ByteOrder.LITTLE_ENDIAN).int,
                        )
                        encryptedOffset = 31
                    }
                    RecordAudioFormat.PCM -> {
                        // 24 covers the PCM block ending at byte 22 plus the is_encrypted byte at
                        // 23.
                        if (parameter.size < 24) {
                            Flog.e("EVENT_RECORD_FILE_LIST_CONTINUE PCM 参数长度不足")
                            return null
                        }
                        opusParams = null
                        val audioDataReserve = ByteBuffer.wrap(parameter, 15, 8)
                            .order(ByteOrder.LITTLE_ENDIAN)
                        pcmParams = PcmAudioParams(
                            audioDataReserve.int,
                            audioDataReserve.short.toInt() and 0xFFFF,
                            parameter[21].toInt() and 0xFF,
                            parameter[22].toInt() and 0xFF,
                        )
                    }
                }

                // Unlike EVENT_RECORD_AUDIO_PARAM, is_encrypted is required here. Only exactly
                // 0x01 counts as encrypted; every other byte counts as unencrypted.
                if (parameter.size < encryptedOffset + 1) {
                    Flog.e("EVENT_RECORD_FILE_LIST_CONTINUE 缺少 is_encrypted 字段")
                    return null
                }
                val isEncrypted = parameter[encryptedOffset] == 0x01.toByte()

                RecordFileListContinue(
                    fileIdentifier = fileIdentifier,
                    fileSizeBytes = fileSize,
                    recordFrameNum = totalFrameNum,
                    markCount = totalMarkNum,
                    audioFormat = audioFormat,
                    opusParams = opusParams,
                    pcmParams = pcmParams,
                    isEncrypted = isEncrypted,
                ).also {
                    Flog.i(
                        "EVENT_RECORD_FILE_LIST_CONTINUE 解析成功: fileId=" + fileIdentifier +
                            ", fileSize=" + fileSize + ", frameNum=" + totalFrameNum +
                            ", markCount=" + totalMarkNum + ", format=" + audioFormat.name +
                            ", encrypted=" + isEncrypted,
                    )
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_FILE_LIST_CONTINUE 参数失败")
                null
            }
        }

        /** 解析 EVENT_RECORD_FILE_LIST_END 事件的参数 */
        private fun parseRecordFileListEnd(bytes: ByteArray): RecordFileListEnd? {
            return try {
                // Same layout as EVENT_RECORD_FILE_COUNT: a uint16 count at bytes 0-1.
                if (bytes.size < 2) {
                    Flog.e("EVENT_RECORD_FILE_LIST_END 参数长度不足: ${bytes.size} < 2")
                    return null
                }
                val fileCount = ByteBuffer.wrap(bytes, 0, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                Flog.i("EVENT_RECORD_FILE_LIST_END 解析成功: fileCount=$fileCount")
                RecordFileListEnd(fileCount = fileCount)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_FILE_LIST_END 参数失败")
                null
            }
        }

        /** 解析 EVENT_RECORD_PAUSE 事件的参数 */
        private fun parseRecordPause(bytes: ByteArray): RecordPause? {
            return try {
                // Only the file id, as uint32 at bytes 0-3, is read.
                if (bytes.size < 4) {
                    Flog.e("EVENT_RECORD_PAUSE 参数长度不足: ${bytes.size} < 4")
                    return null
                }
                val fileIdentifier = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                Flog.i("EVENT_RECORD_PAUSE 解析成功: fileId=$fileIdentifier")
                RecordPause(fileIdentifier = fileIdentifier)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_PAUSE 参数失败")
                null
            }
        }

        /** 解析 EVENT_RECORD_RESUME 事件的参数 */
        private fun parseRecordResume(bytes: ByteArray): RecordResume? {
            return try {
                // Same layout as the pause event: a uint32 file id at bytes 0-3.
                if (bytes.size < 4) {
                    Flog.e("EVENT_RECORD_RESUME 参数长度不足: ${bytes.size} < 4")
                    return null
                }
                val fileIdentifier = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                Flog.i("EVENT_RECORD_RESUME 解析成功: fileId=$fileIdentifier")
                RecordResume(fileIdentifier = fileIdentifier)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_RESUME 参数失败")
                null
            }
        }

        /** 解析 EVENT_RECORD_INTERRUPT_STOP 事件的参数 */
        private fun parseRecordInterruptStop(bytes: ByteArray): RecordInterruptStop? {
            return try {
                // 该事件无参数
                if (bytes.size != 0) {
                    Flog.w("EVENT_RECORD_INTERRUPT_STOP 按规范应无参数，但收到长度=${bytes.size}")
                }
                // Any parameter, non-empty included, yields a RecordInterruptStop. Extra bytes
                // only produce the warning above.
                Flog.i("EVENT_RECORD_INTERRUPT_STOP 解析成功")
                RecordInterruptStop()
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_RECORD_INTERRUPT_STOP 参数失败")
                null
            }
        }

        /** 解析 EVENT_WIFI_CONNECT */
        private fun parseWifiConnect(bytes: ByteArray): WifiConnectEvent? {
            // Reads byte 0 only, after the length check. Anything thrown here would be caught by
            // parsePacket, since this decoder has no try/catch of its own.
            if (bytes.size < 1) {
                Flog.e("${EventId.EVENT_WIFI_CONNECT.name} 参数长度不足: ${bytes.size} < 1")
                return null
            }
            val resultValue = bytes[0]
            val result = WifiConnectResult.fromValue(resultValue)
            if (result == null) {
                Flog.w("${EventId.EVENT_WIFI_CONNECT.name} 未知结果: 0x${String.format("%02X", resultValue)}")
                // An unknown result gives null, and the packet is logged as parse=FAILED.
                return null
            }
            Flog.i("${EventId.EVENT_WIFI_CONNECT.name} 解析成功: ${result.name}")
            return WifiConnectEvent(result)
        }

        /** 解析 EVENT_USB_ACCESS_STATE */
        private fun parseUsbAccessState(bytes: ByteArray): UsbAccessStateEvent? {
            if (bytes.size < 1) {
                Flog.e("${EventId.EVENT_USB_ACCESS_STATE.name} 参数长度不足: ${bytes.size} < 1")
                return null
            }
            // An unknown flag returns null without a log line of its own. The packet then shows up
            // as parse=FAILED in logPacket.
            val flag = UsbAccessFlag.fromValue(bytes[0]) ?: return null
            Flog.i("${EventId.EVENT_USB_ACCESS_STATE.name}: flag=${flag.name}")
            return UsbAccessStateEvent(flag)
        }

        /** 解析 EVENT_STORGE_FREE_SIZE */
        private fun parseStorgeFreeSize(bytes: ByteArray): StorgeFreeSize? {
            if (bytes.size < 4) {
                Flog.e("${EventId.EVENT_STORGE_FREE_SIZE.name} 参数长度不足: ${bytes.size} < 4")
                return null
            }
            // uint32 LE in KB. For example, 00 00 10 00 gives 0x00100000 = 1048576 KB.
            val free = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
            Flog.i("${EventId.EVENT_STORGE_FREE_SIZE.name}: free=${free}KB")
            return StorgeFreeSize(freeSizeKBytes = free)
        }

        /** 解析 EVENT_SYSTEM_PARAM */
        private fun parseSystemParam(bytes: ByteArray): SystemParam? {
            // 18 bytes, one field after another: charge 0, battery 1, record state 2, record mode
            // 3, USB state 4, USB flag 5, sleep 6-7, free 8-11, total 12-15, mic gain 16, audio
            // format 17.
            if (bytes.size < 18) {
                Flog.e("${EventId.EVENT_SYSTEM_PARAM.name} 参数长度不足: ${bytes.size}")
                return null
            }
            var idx = 0
            // Any enum byte that fromValue does not know aborts the whole event with null and no
            // dedicated message; logPacket then reports parse=FAILED.
            val chargeState = ChargeState.fromValue(bytes[idx]) ?: return null
            idx += 1
            // Battery level is taken as 0-255 with no range check, so values above 100 pass
            // through as they are.
            val batteryLevel = (bytes[idx].toInt() and 0xFF)
            idx += 1
            val recordState = RecordState.fromValue(bytes[idx]) ?: return null
            idx += 1
            val recordMode = RecordMode.fromValue(bytes[idx]) ?: return null
            idx += 1
            val usbState = UsbAccessState.fromValue(bytes[idx]) ?: return null
            idx += 1
            val usbFlag = UsbAccessFlag.fromValue(bytes[idx]) ?: return null
            idx += 1
            // Sleep timeout is read as uint16 LE; the idx steps keep each read at the offsets
            // listed for the layout.
            val sleep = ByteBuffer.wrap(bytes, idx, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
            idx += 2
            val free = ByteBuffer.wrap(bytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
            idx += 4
            val total = ByteBuffer.wrap(bytes, idx, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
            idx += 4
            // idx++ reads the mic gain at 16 and leaves idx at 17 for the format byte. Bytes after
            // 17 are ignored.
            val mic = bytes[idx++].toInt() and 0xFF
            val fmtVal = bytes[idx]
            val fmt = RecordAudioFormat.fromValue(fmtVal) ?: return null
            Flog.i(
                "${EventId.EVENT_SYSTEM_PARAM.name}: charge=${chargeState.name}, battery=${batteryLevel}%, " +
                    "recState=${recordState.name}, recMode=${recordMode.name}, usbState=${usbState.name}, " +
                    "usbFlag=${usbFlag.name}, sleep=${sleep}min, free=${free}KB, total=${total}KB, micGain=${mic}, audio=${fmt.name}",
            )
            return SystemParam(
                chargeState = chargeState,
                batteryLevelPercent = batteryLevel,
                recordState = recordState,
                recordMode = recordMode,
                usbAccessState = usbState,
                usbAccessFlag = usbFlag,
                sleepTimeoutMinutes = sleep,
                storageFreeSizeKBytes = free,
                storageTotalSizeKBytes = total,
                micGain = mic,
                audioFormat = fmt,
            )
        }

        /** 解析 EVENT_BAT_CHARGE_STATE */
        private fun parseBatChargeState(bytes: ByteArray): BatChargeState? {
            if (bytes.size < 2) {
                Flog.e("${EventId.EVENT_BAT_CHARGE_STATE.name} 参数长度不足: ${bytes.size} < 2")
                return null
            }
            // Two bytes: the charge state at 0 and the level at 1, read as 0-255 without a range
            // check. An unknown state gives null.
            val state = ChargeState.fromValue(bytes[0]) ?: return null
            val level = (bytes[1].toInt() and 0xFF)
            Flog.i("${EventId.EVENT_BAT_CHARGE_STATE.name}: state=${state.name}, level=${level}%")
            return BatChargeState(chargeState = state, batteryLevelPercent = level)
        }

        /** 解析 EVENT_UNBINDING_ACK */
        private fun parseUnbindingAck(bytes: ByteArray): UnbindingAck? {
            return try {
                if (bytes.size < 1) {
                    Flog.e("EVENT_UNBINDING_ACK 参数长度不足: ${bytes.size} < 1")
                    return null
                }
                val value = bytes[0]
                // Byte 0 only; an unknown status gives null after its warning.
                val status = UnbindingStatus.fromValue(value)
                if (status == null) {
                    Flog.w("EVENT_UNBINDING_ACK 未知状态值: 0x${String.format("%02X", value)}")
                    return null
                }
                Flog.i("EVENT_UNBINDING_ACK 解析成功: status=${status.name}")
                UnbindingAck(status = status)
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_UNBINDING_ACK 参数失败")
                null
            }
        }

        /** 解析 EVENT_SYSTEM_TIME */
        private fun parseSystemTime(bytes: ByteArray): SystemTime? {
            return try {
                if (bytes.size < 4) {
                    Flog.e("EVENT_SYSTEM_TIME 参数长度不足: ${bytes.size} < 4")
                    return null
                }
                // Seconds as uint32 LE at bytes 0-3, so values of 2^31 and above stay positive.
                val time = ByteBuffer.wrap(bytes, 0, 4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .int.toLong() and 0xFFFFFFFFL
                // The zone fields are used only when all three bytes 4-6 exist. With 5 or 6 bytes
                // the partial zone bytes are ignored and the offset defaults to 0, 0, 0. The
                // direction byte is passed on raw.
                val (zoneIsEast, zoneHour, zoneMinute) = if (bytes.size >= 7) {
                    Triple(
                        bytes[4],
                        bytes[5].toInt() and 0xFF,
                        bytes[6].toInt() and 0xFF,
                    )
                } else {
                    Flog.w("EVENT_SYSTEM_TIME 未包含时区字段，按本地默认 0 标准处理")
                    Triple(0.toByte(), 0, 0)
                }
                SystemTime(
                    timestampSeconds = time,
                    offsetDirection = zoneIsEast,
                    offsetHour = zoneHour,
                    offsetMinute = zoneMinute,
                ).also {
                    Flog.i(
                        "EVENT_SYSTEM_TIME 解析成功: ts=${time}s, tz=${it.offsetString}, iso=${it.iso8601String}",
                    )
                }
            } catch (e: Exception) {
                Flog.d(e, "解析 EVENT_SYSTEM_TIME 参数失败")
                null
            }
        }

        /** 解析工厂测试 - 按键 */
        private fun parseFactoryTestButton(bytes: ByteArray): FactoryTestButton? {
            // Two bytes, key index at 0 and key status at 1. Either one unknown gives null.
            if (bytes.size < 2) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_BUTTON.name} 参数长度不足: ${bytes.size} < 2")
                return null
            }

            val keyIndexValue = bytes[0]
            val keyIndex = FactoryTestKeyIndex.fromValue(keyIndexValue)
            if (keyIndex == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_BUTTON.name} 未知 key_index: 0x${String.format("%02X", keyIndexValue)}")
                return null
            }

            val keyStatusValue = bytes[1]
            val keyStatus = FactoryTestKeyStatus.fromValue(keyStatusValue)
            if (keyStatus == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_BUTTON.name} 未知 key_status: 0x${String.format("%02X", keyStatusValue)}")
                return null
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_BUTTON.name} 解析成功: index=${keyIndex.name}, status=${keyStatus.name}")
            return FactoryTestButton(keyIndex = keyIndex, keyStatus = keyStatus)
        }

        /** 解析工厂测试 - 拨动开关 */
        private fun parseFactoryTestToggleSwitch(bytes: ByteArray): FactoryTestToggleSwitch? {
            // Two bytes, switch index at 0 and level at 1. Either one unknown gives null.
            if (bytes.size < 2) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH.name} 参数长度不足: ${bytes.size} < 2")
                return null
            }

            val toggleIndexValue = bytes[0]
            val toggleIndex = FactoryTestToggleIndex.fromValue(toggleIndexValue)
            if (toggleIndex == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH.name} 未知 index: 0x${String.format("%02X", toggleIndexValue)}")
                return null
            }

            val toggleLevelValue = bytes[1]
            val toggleLevel = FactoryTestToggleLevel.fromValue(toggleLevelValue)
            if (toggleLevel == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH.name} 未知 level: 0x${String.format("%02X", toggleLevelValue)}")
                return null
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_TOGGLE_SWITCH.name} 解析成功: index=${toggleIndex.name}, level=${toggleLevel.name}")
            return FactoryTestToggleSwitch(index = toggleIndex, level = toggleLevel)
        }

        /** 解析工厂测试 - IMU校准 */
        private fun parseFactoryTestImuCalibrate(bytes: ByteArray): FactoryTestImuCalibrate? {
            if (bytes.size < 1) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE.name} 参数长度不足: ${bytes.size} < 1")
                return null
            }

            // Byte 0 only; an unknown calibration status gives null.
            val statusValue = bytes[0]
            val status = FactoryTestImuCalibrateStatus.fromValue(statusValue)
            if (status == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE.name} 未知 status: 0x${String.format("%02X", statusValue)}")
                return null
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_IMU_CALIBRATE.name} 解析成功: status=${status.name}")
            return FactoryTestImuCalibrate(status = status)
        }

        /** 解析工厂测试 - MFi设备ID */
        private fun parseFactoryTestMfiDeviceId(bytes: ByteArray): FactoryTestMfiDeviceId? {
            if (bytes.size < 4) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_MFI_DEVICE_ID.name} 参数长度不足: ${bytes.size} < 4")
                return null
            }

            // uint32 LE at bytes 0-3. The log uses toString(16), so leading zeros are dropped and
            // 0x0000ABCD prints as 0xabcd.
            val deviceId = ByteBuffer.wrap(bytes, 0, 4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .int.toLong() and 0xFFFFFFFFL

            Flog.i("${EventId.EVENT_FACTORY_TEST_MFI_DEVICE_ID.name} 解析成功: deviceId=0x${deviceId.toString(16)}")
            return FactoryTestMfiDeviceId(deviceId = deviceId)
        }

        /** 解析工厂测试 - 固件版本 */
        private fun parseFactoryTestFirmwareVersion(bytes: ByteArray): FactoryTestFirmwareVersion? {
            if (bytes.size < 4) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION.name} 参数长度不足: ${bytes.size} < 4")
                return null
            }

            // Four single bytes are mapped in order to major, minor, patch and build.
            val majorVersion = bytes[0].toInt() and 0xFF
            val minorVersion = bytes[1].toInt() and 0xFF
            val cliVersionMajor = bytes[2].toInt() and 0xFF
            val cliVersionMinor = bytes[3].toInt() and 0xFF

            val version = FactoryTestFirmwareVersion(
                major = majorVersion,
                minor = minorVersion,
                patch = cliVersionMajor,
                build = cliVersionMinor
            )

            Flog.i("${EventId.EVENT_FACTORY_TEST_FIRMWARE_VERSION.name} 解析成功: ${version.versionString()}")
            return version
        }

        /** 解析工厂测试 - BT MAC地址 */
        private fun parseFactoryTestBtMac(bytes: ByteArray): FactoryTestBtMac? {
            // Only bytes 0-5 are used, and the address is built by reading them in reverse. For
            // example, 01 02 03 04 05 06 becomes 06:05:04:03:02:01, in upper-case hex separated by
            // colons.
            if (bytes.size < 6) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_BT_MAC.name} 参数长度不足: ${bytes.size} < 6")
                return null
            }

            // BT MAC顺序是从右至左，转换为标准MAC格式
            val macAddress = (0 until 6).joinToString(":") { i ->
                String.format("%02X", bytes[5 - i].toInt() and 0xFF)
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_BT_MAC.name} 解析成功: $macAddress")
            return FactoryTestBtMac(mac = macAddress)
        }

        /** 解析工厂测试 - EMMC/FATFS文件系统 */
        private fun parseFactoryTestEmmcFatfs(bytes: ByteArray): FactoryTestEmmcFatfs? {
            if (bytes.size < 1) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_EMMC_FATFS.name} 参数长度不足: ${bytes.size} < 1")
                return null
            }

            // Byte 0 only; an unknown EMMC/FATFS status gives null.
            val statusValue = bytes[0]
            val status = EmmcFatfsStatus.fromValue(statusValue)
            if (status == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_EMMC_FATFS.name} 未知 status: 0x${String.format("%02X", statusValue)}")
                return null
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_EMMC_FATFS.name} 解析成功: status=${status.name}")
            return FactoryTestEmmcFatfs(status = status)
        }

        /** 解析工厂测试 - 读取&写入PSRAM */
        private fun parseFactoryTestRwPsram(bytes: ByteArray): FactoryTestRwPsram? {
            if (bytes.size < 1) {
                Flog.e("${EventId.EVENT_FACTORY_TEST_RW_PSRAM.name} 参数长度不足: ${bytes.size} < 1")
                return null
            }

            // Byte 0 only; an unknown PSRAM status gives null.
            val statusValue = bytes[0]
            val status = RwPsramStatus.fromValue(statusValue)
            if (status == null) {
                Flog.w("${EventId.EVENT_FACTORY_TEST_RW_PSRAM.name} 未知 status: 0x${String.format("%02X", statusValue)}")
                return null
            }

            Flog.i("${EventId.EVENT_FACTORY_TEST_RW_PSRAM.name} 解析成功: status=${status.name}")
            return FactoryTestRwPsram(status = status)
        }
    }

    /**
     * Builds one level-and-text pair from how far parsing got and hands it to emitLog. The when
     * branches are ordered so that the earliest failure wins: missing header, checksum, unknown
     * opcode, failed decode, then the successful kinds.
     */
    private fun logPacket(
        deviceId: String?,
        packet: CmdHeader?,
        eventId: EventId?,
        checksumValid: Boolean,
        parsedEvent: ParsedEventData?,
        raw: ByteArray,
    ) {
        if (!enabled) return
        // Masked to 0..0xFFFF for naming and hex output. It is null when no header was parsed.
        val opcode = packet?.let { it.opcode.toInt() and 0xFFFF }
        // Prefers the EventId value and falls back to the raw opcode, so unknown opcodes still get
        // a name from PacketLogFormatter.
        val eventName = when {
            eventId != null -> PacketLogFormatter.opcodeName(eventId.value)
            opcode != null -> PacketLogFormatter.opcodeName(opcode)
            else -> "UNKNOWN_HEADER"
        }
        // The sequence prefix includes its trailing space and is empty when there is no header.
        val sequence = packet?.let { "seq=${PacketLogFormatter.hexByte(it.sequence)} " } ?: ""
        // 音频数据包只输出截断后的原始数据
        val isAudio = eventId == EventId.EVENT_RECORD_DATA || parsedEvent is RecordDataEvent
        // Audio packets, detected either by event id or by decoded type, get the truncated hex
        // dump. All other packets are dumped whole.
        val rawText = if (isAudio) {
            "raw=${PacketLogFormatter.hexDumpTruncated(raw)}"
        } else {
            "raw=${PacketLogFormatter.hexDump(raw)}"
        }
        val address = PacketLogFormatter.formatAddress(deviceId)
        val entry = when {
            packet == null -> LevelAwareLogger.Level.WARN to
                "←✗ PKT $address parse=INVALID_HEADER $rawText"

            !checksumValid -> {
                // Recomputes the checksum over every byte from index 2 onward and shows it next to
                // raw[1], the byte printed as the received checksum. The branch is reached only
                // with a parsed header.
                val body = raw.sliceArray(2 until raw.size)
                val expected = BluetoothProtocol.calculateChecksum(body, body.size)
                val suffix = if (isAudio) " (audio payload truncated)" else ""
                LevelAwareLogger.Level.WARN to (
                    "←✗ PKT $address $sequence$eventName(${PacketLogFormatter.hex16(opcode ?: 0)}) checksum=FAIL expected=" +
                        "${PacketLogFormatter.hexByte(expected)} actual=${PacketLogFormatter.hexByte(raw[1])} $rawText" + suffix
                    )
            }

            eventId == null -> LevelAwareLogger.Level.WARN to
                "←✗ PKT $address $sequence$eventName parse=UNKNOWN_OPCODE $rawText"

            parsedEvent == null -> {
                // Only EVENT_RECORD_DATA gets the truncation note here, because parsedEvent is
                // null and cannot identify audio.
                val suffix = if (eventId == EventId.EVENT_RECORD_DATA) " (audio payload truncated)" else ""
                LevelAwareLogger.Level.WARN to
                    "←✗ PKT $address $sequence$eventName(${PacketLogFormatter.hex16(eventId.value)}) parse=FAILED $rawText$suffix"
            }

            parsedEvent is EventAckResult -> {
                // Only CMD_SET_STATUS_COMPLETE counts as success and is logged at DEBUG. Any other
                // status is logged at WARN with its enum name.
                val ok = parsedEvent.status == CmdSetStatus.CMD_SET_STATUS_COMPLETE
                val prefix = if (ok) "← PKT " else "←✗ PKT "
                val level = if (ok) LevelAwareLogger.Level.DEBUG else LevelAwareLogger.Level.WARN
                val statusText = if (ok) "OK" else parsedEvent.status.name
                val cmdValue = parsedEvent.cmdId.value
                // Looks up a display name by the raw cmd value and falls back to UNKNOWN with the
                // hex value.
                val cmdName = PacketLogFormatter.cmdNames[cmdValue]
                    ?: "UNKNOWN(${PacketLogFormatter.hex16(cmdValue)})"
                level to (
                    "$prefix$address $sequence$eventName(${PacketLogFormatter.hex16(eventId.value)}) cmdId=$cmdName" +
                        "(${PacketLogFormatter.hex16(parsedEvent.cmdId.value)}) status=" +
                        "${PacketLogFormatter.hexByte(parsedEvent.status.value)} $statusText"
                    )
            }

            // Audio frames log the file id as 8 hex digits, plus the frame index and status, and
            // never the decoded audio bytes.
            parsedEvent is RecordDataEvent -> LevelAwareLogger.Level.DEBUG to (
                "← PKT $address $sequence$eventName(${PacketLogFormatter.hex16(eventId.value)}) fileId=" +
                    String.format("0x%08X", parsedEvent.fileIdentifier and 0xFFFFFFFFL) +
                    " frameIndex=${parsedEvent.frameIndex} frameStatus=" +
                    "${PacketLogFormatter.hexByte(parsedEvent.frameStatus.value)} $rawText (audio payload omitted)"
                )

            else -> LevelAwareLogger.Level.DEBUG to
                "← PKT $address $sequence$eventName(${PacketLogFormatter.hex16(eventId.value)}) parsed=${parsedEvent.javaClass.simpleName}"
        }
        // Reached only when enabled is true. Level and text are emitted together through the
        // current logger.
        emitLog(logger, entry)
    }
}
