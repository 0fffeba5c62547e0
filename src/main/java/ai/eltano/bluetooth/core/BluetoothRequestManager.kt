/*
 * Sends commands to a Bluetooth device through a Sender and routes the device's replies back to
 * per-request callbacks. Each request method builds a little-endian payload and registers a
 * TypedRequest under its CmdId. When a follow-up event is expected, it registers the same object
 * under an EventId too, then hands the packet from BluetoothProtocol.createCmdPacket to the
 * sender. Incoming data goes through handleEventResponse: an EVENT_ACK is matched by CmdId and
 * either finishes an ACK-only request or, for one that expects an event, is only reported, after
 * which the event, matched by EventId, finishes it. A timer sweep fails requests older than ten
 * seconds with code -2. Case commands keep a separate map of boolean ACK callbacks that
 * handleCaseEventAck resolves. Both maps hold one entry per id, so a new request with the same id
 * replaces the pending one, and every method registers before sending so that a fast reply finds
 * its callback.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.CaseEventAckResult
import ai.eltano.bluetooth.core.model.DeviceInfoSend
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.bluetooth.core.model.ImgCtrlHeader
import ai.eltano.bluetooth.core.model.ImuTestData
import ai.eltano.bluetooth.core.model.OtaActiveAck
import ai.eltano.bluetooth.core.model.OtaActiveBankVersion
import ai.eltano.bluetooth.core.model.OtaBufferCheck
import ai.eltano.bluetooth.core.model.OtaBufferCheckEnable
import ai.eltano.bluetooth.core.model.OtaCheckSha256
import ai.eltano.bluetooth.core.model.OtaDeviceInfo
import ai.eltano.bluetooth.core.model.OtaProtocolType
import ai.eltano.bluetooth.core.model.OtaStart
import ai.eltano.bluetooth.core.model.OtaValid
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.CmdSetStatus
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.EventId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.ImgId
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol.ImuTestCommand
import ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseCmdId
import ai.eltano.bluetooth.core.protocol.CaseProtocol.CaseEventId
import bluetooth.discovery.CryptoUtils
import state.c_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.timerTask

/*
 * 蓝牙请求管理器 - 一请求一响应的回调方式
 * 
 * 主要功能:
 * 1. 提供强类型的API接口，每个接口对应特定的请求-响应类型
 * 2. 使用CmdId作为主键的映射表，简化响应处理逻辑
 * 3. 自动超时清理，防止内存泄漏
 */
class BluetoothRequestManager(
    private val sender: Sender,
    private val sessionKeyManager: SessionKeyManager
) {
    // 请求回调映射表 - 以CmdId作为主键
    private val cmdIdCallbackMap = ConcurrentHashMap<CmdId, BluetoothCommand>()
    
    // 序列号原子计数器
    private val sequenceGenerator = AtomicInteger(1)
    
    // 请求超时清理定时器
    private val REQUEST_TIMEOUT = 10000L // 10秒超时
    /**
     * java.util.Timer runs the sweep on its own background thread, which is why the maps it
     * touches are ConcurrentHashMaps; release cancels it for good.
     */
    private val cleanupTimer = Timer()

    /**
     * The first sweep runs REQUEST_TIMEOUT after construction and then every REQUEST_TIMEOUT ms,
     * so a request fails between 10 and 20 s after its timestamp. One registered 1 s after a sweep
     * at t=0 is 9 s old at t=10 (kept) and 19 s old at t=20 (failed). The initial delay also means
     * eventIdCallbackMap, initialised below this block in declaration order, already exists when
     * cleanupExpiredRequests first reaches removeRequest.
     */
    init {
        // 清理过期的回调
        cleanupTimer.schedule(timerTask { cleanupExpiredRequests() }, REQUEST_TIMEOUT, REQUEST_TIMEOUT)
    }

    /**
     * Second index over the same TypedRequest objects, keyed by the event that finishes a request;
     * only requests built with expectResponse true are put here. handleEventResponse claims
     * entries from it with remove, and removeRequest clears an entry through the command's
     * eventId.
     */
    private val eventIdCallbackMap: ConcurrentHashMap<EventId, BluetoothCommand> = ConcurrentHashMap<EventId, BluetoothCommand>()

    /** 清理过期的请求回调  */
    private fun cleanupExpiredRequests() {
        // Expired entries are gathered first and removed afterwards, so nothing is deleted while
        // the values view is being walked. Each entry leaves both maps before its onError(-2)
        // runs, so a reply arriving late finds no request to settle.
        val currentTime = System.currentTimeMillis()
        val expiredRequests: MutableList<BluetoothCommand?> = ArrayList<BluetoothCommand?>()

        for (command in cmdIdCallbackMap.values) {
            // Age is measured from the command's timestamp with a strict comparison, so an entry
            // exactly 10000 ms old survives until the next sweep.
            if (currentTime - command.timestamp > REQUEST_TIMEOUT) {
                expiredRequests.add(command)
            }
        }

        for (command in expiredRequests) {
            removeRequest(command!!)
            c_2.a.j("⏰ 清理过期请求: " + command.cmdId.name)
            (command as TypedRequest<*>).callback.onError(-2, "请求超时")
        }
    }

    // 版本比较方法
    private fun compareFirmwareVersion(currentVersion: String, cmFirmwareVersion: String): Boolean {
        return try {
            val current = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
            val cm3576 = cmFirmwareVersion.split(".").map { it.toIntOrNull() ?: 0 }

            // 确保数组长度一致（在后面补0）
            val maxLen = maxOf(current.size, cm3576.size)
            val currentPadded = current + List(maxLen - current.size) { 0 }
            val cm3576Padded = cm3576 + List(maxLen - cm3576.size) { 0 }

            // 逐字段比较
            for (i in currentPadded.indices) {
                // The first field that differs decides the result; equal fields move on to the
                // next index, and a full tie falls through to true.
                if (currentPadded[i] > cm3576Padded[i]) return true
                if (currentPadded[i] < cm3576Padded[i]) return false
            }
            true                                        // 等于阈值版本
        } catch (e: Exception) {
            c_2.a.d(e,"版本比较失败: $currentVersion vs $cmFirmwareVersion")
            false
        }
    }

    /** 创建请求回调（可选onAck） */
    private fun <T> createCallback(
        onSuccess: (T) -> Unit,
        onError: (Int, String) -> Unit,
        onAck: ((T) -> Unit)? = null
    ): RequestCallback<T> {
        // Adapts the lambdas to RequestCallback. onAckReceived does nothing unless onAck is given,
        // and no method here passes one, so for requests that wait for an event the intermediate
        // ACK is dropped and only the event or an error reaches the caller.
        return object : RequestCallback<T> {
            override fun onSuccess(result: T) = onSuccess(result)
            override fun onError(code: Int, msg: String) = onError(code, msg)
            override fun onAckReceived(ack: T) {
                onAck?.invoke(ack)
            }
        }
    }
    /**
     * Sends both onSuccess and onAckReceived to the same onAck, so the caller sees the device ACK
     * whichever path handleEventResponse takes. With expectResponse false, as in both users below,
     * it arrives through onSuccess.
     */
    private fun createOtaAckCallback(
        onAck: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit
    ): RequestCallback<EventAckResult> {
        return object : RequestCallback<EventAckResult> {
            override fun onSuccess(result: EventAckResult) = onAck(result)
            override fun onError(code: Int, msg: String) = onError(code, msg)
            override fun onAckReceived(ack: EventAckResult) = onAck(ack)
        }
    }

    /**
     * Makes a 16-byte key from the UTF-8 bytes of sn. Longer input is cut to its first 16 bytes
     * and shorter input is zero-padded, so "AB12" gives its 4 bytes followed by 12 zero bytes.
     */
    private fun generateAesKeyFromSn(sn: String): ByteArray {
        val snBytes = sn.toByteArray(Charsets.UTF_8)
        return if (snBytes.size >= 16) {
            snBytes.copyOf(16)
        } else {
            val key = ByteArray(16)
            System.arraycopy(snBytes, 0, key, 0, minOf(snBytes.size, 16))
            key
        }
    }

    /**
     * Returns the pending request for an ACK's CmdId, or null; the map holds at most one request
     * per CmdId.
     */
    private fun findRequestByCmdId(cmdId: CmdId): BluetoothCommand? {
        return cmdIdCallbackMap.get(cmdId)
    }
    /**
     * Takes the request out of both maps: by its CmdId, and by its eventId when it has one.
     * Success, failure, timeout and simulated errors all settle through here, so no map keeps a
     * request this method has already removed.
     */
    private fun removeRequest(callback: BluetoothCommand) {
        cmdIdCallbackMap.remove(callback.cmdId)
        val responseId = callback.eventId
        responseId?.let { eventIdCallbackMap.remove(it) }
        c_2.a.b("移除了回调 for CmdId: " + callback.cmdId.name + " " + responseId?.name)
    }

    /**
     * Asks the device to activate the OTA image. The ACK for CMD_OTA_ACTIVE_RESET only reaches
     * onAckReceived, which is empty here. The request finishes when EVENT_OTA_ACTIVE_ACK arrives
     * and succeeds only if that event is an OtaActiveAck; any other event type gives onError(-1).
     */
    fun activateOtaImage(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        val cmd = CmdId.CMD_OTA_ACTIVE_RESET
        val cb = createCallback(onSuccess, onError)
        // 1. 注册 CMD → EVENT 映射
        val evt = EventId.EVENT_OTA_ACTIVE_ACK
        val callback = TypedRequest(
            cmd, evt, true, OtaActiveAck::class.java, cb
        )
        // Registering before sendData lets a reply handled on another thread find the callback. A
        // still-pending activation under the same CmdId is replaced.
        cmdIdCallbackMap[cmd] = callback
        callback?.cmdId?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.name)
        }

        // The block runs because EVT_OTA_ACTIVE_ACK was given as the eventId; the event index gets
        // the same object as the CmdId index, so either path can settle it.
        callback?.eventId?.let {
            eventIdCallbackMap[it] = callback!!

            // 2. 事件 → 命令 映射
            c_2.a.b("📝 注册最终事件回调: ${it.name} for ${cmd.name}")
        }

        // 3. 发送
        sender.sendData(BluetoothProtocol.createCmdPacket(cmd, ByteArray(0)))
    }
/*
数据长度: 1 字节
参数: uint8_t bindingFlag (确认参数，默认为1)
*/
    fun bindingAck(
        bindingFlag: Byte = 1,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // 构造1字节参数数据
        val payload = byteArrayOf(bindingFlag)
        // The payload is a single byte, so bindingFlag 1 goes out as 01. The request is ACK-only:
        // handleEventResponse finishes it on the CMD_BINDING_ACK acknowledgment, calling onSuccess
        // for a complete status and onError with the status value otherwise.
        c_2.a.b("🔗 绑定确认参数: 0x${String.format("%02X", bindingFlag)}")

        val cmdId = CmdId.CMD_BINDING_ACK

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        // A null eventId keeps this request out of eventIdCallbackMap, so only an EVENT_ACK
        // carrying this CmdId, or the timeout sweep, can settle it. The other ACK-only methods
        // below follow the same pattern.
        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        // CMD_ACK 和各种CMD都是直接响应相同ID命令的， 类似是 CMD_ACK 的一个ACK
        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * Packs each (ImgId, digest) pair as a 2-byte little-endian image id followed by the 32 digest
     * bytes, so two images give 68 bytes and an empty list gives an empty array. A digest of any
     * other length throws IllegalArgumentException, which checkOtaSha256 turns into onError(-1).
     */
    fun buildSha256CheckData(imageChecks: List<Pair<ImgId, ByteArray>>): ByteArray {
        // 计算总长度： (2 + 32) * n
        val totalLength = imageChecks.size * (2 + 32)
        val buffer = ByteBuffer.allocate(totalLength).order(ByteOrder.LITTLE_ENDIAN)

        for ((imgId, sha256Value) in imageChecks) {
            if (sha256Value.size != 32) {
                throw IllegalArgumentException("SHA256值长度必须为32字节，镜像${imgId.name}的SHA256长度为${sha256Value.size}")
            }

            // Only the low 16 bits of imgId.value are written; an id of 0x0102 goes out as 02 01.
            buffer.putShort(imgId.value.toShort())    // 镜像id（小端）
            buffer.put(sha256Value)                   // SHA256值（32字节）
        }

        return buffer.array()
    }
    /**
     * The payload is 4 bytes: bufferId as a little-endian short, then the CRC. bufferId 0x0102
     * with CRC 0xABCD gives 02 01 CD AB. bufferId is cut to its low 16 bits, and bufferCrc keeps
     * its bit pattern when it becomes a signed Short. The request waits for EVENT_OTA_BUFFER_CHECK
     * and succeeds only if that event is an OtaBufferCheck.
     */
    fun checkOtaBuffer(
        bufferId: Int,
        bufferCrc: UShort,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        val payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(bufferId.toShort())
            .putShort(bufferCrc.toShort())
            .array()

        // 提前捕获 id 和返回类型做类型检查
        val cmdId = CmdId.CMD_OTA_BUFFER_CHECK
        val cb    = createCallback(onSuccess, onError)

        // 注册 CMD → EVT
        val evtId      = EventId.EVENT_OTA_BUFFER_CHECK
        val callbackCE = TypedRequest(
            cmdId, evtId, true, OtaBufferCheck::class.java , cb
        )
        cmdIdCallbackMap[cmdId] = callbackCE
        cmdId?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.name)
        }

        // 注册 EVT → CMD
        eventIdCallbackMap[evtId] = callbackCE
        c_2.a.b("📝 注册最终事件回调: ${evtId?.name} for ${cmdId.name}")

        // 发送
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }
    /**
     * Validates and packs the pairs, then hands them to getOtaCheckSha256, which adds the count
     * prefix and repeats its own count and length checks. An empty list and a wrong digest length
     * both end in onError(-1) with nothing registered or sent.
     */
    fun checkOtaSha256(
        imageChecks: List<Pair<ImgId, ByteArray>>,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        if (imageChecks.isEmpty()) {
            onError(-1, "镜像检查列表不能为空")
            return
        }

        try {
            // 构建参数数据：n个(镜像id+SHA256)
            val payload = buildSha256CheckData(imageChecks)

            // 调用专用方法发送
            getOtaCheckSha256(imageChecks.size, payload, onSuccess, onError)

        } catch (e: Exception) {
            onError(-1, "构建SHA256检查数据失败: ${e.message}")
        }
    }


    /** 清空所有进行中的请求 */
    fun clearAllRequests() {
        // Drops every pending request from both maps without calling any of their callbacks, so
        // callers waiting on them get no answer. The sizes are read first because the maps are
        // empty afterwards. pendingCaseAckCallbacks is not touched.
        val cmd = cmdIdCallbackMap.size
        val evt = eventIdCallbackMap.size
        cmdIdCallbackMap.clear()
        eventIdCallbackMap.clear()
        c_2.a.b("🧹 清理发送队列: CMD请求=$cmd, 事件请求=$evt")
    }

    /**
     * 删除录音文件
     *
     * @param fileId 录音 文件ID
     * @param onSuccess 删除成功的回调
     * @param onError 删除失败的回调，提供错误码和错误信息
     */
    fun deleteRecordFile(fileId: Long, onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // fileId goes out as a 4-byte little-endian Int, and toInt keeps only the low 32 bits of
        // the Long: 258 goes out as 02 01 00 00.
        val payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(fileId.toInt()).array()

        val cmdId = CmdId.CMD_DELETE_RECORD_FILE

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_RECORD_FILE_COUNT
        // Finishes on EVENT_RECORD_FILE_COUNT, the same event getRecordFileList waits for. If both
        // are pending, the later registration owns that event in eventIdCallbackMap. A
        // ParsedEventData responseType accepts any event object.
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
        }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: " +
                    it.eventId?.name + " for ${cmdId.name}"
            )
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 通用的恢复出厂设置命令
     *
     * @param onSuccess 入参一定是 EventAckResult 的成功回调
     * @param onError 错误回调
     */
    fun factoryReset(onSuccess: (EventAckResult) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // ACK-only with an empty payload; onSuccess receives the EventAckResult for
        // CMD_FACTORY_RESET when its status is complete.
        val cmdId = CmdId.CMD_FACTORY_RESET
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 工厂测试 - 获取设备信息
     *
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun factoryTestDeviceInfo(
        onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload. After the ACK, the request waits for EVENT_FACTORY_TEST_BT_MAC, and the
        // ParsedEventData responseType accepts whatever event object arrives under that id.
        val cmdId = CmdId.CMD_FACTORY_TEST_DEVICE_INFO
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_FACTORY_TEST_BT_MAC
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
        }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: " +
                    it.eventId?.name + " for ${cmdId.name}"
            )
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))

    }

    /**
     * 工厂测试，IMU 陀螺仪、加速度计
     *
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun factoryTestImu(
        command: ImuTestCommand,
        onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // The command's value is sent as one byte, so only its low 8 bits reach the device. The
        // final event must be an ImuTestData, or the request fails with -1.
        val payload = byteArrayOf(command.value.toByte())
        val cmdId = CmdId.CMD_FACTORY_TEST_IMU

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_FACTORY_TEST_IMU_DATA
        val callbackCmdToEvtInfo =
            TypedRequest(cmdId, evtId, true, ImuTestData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
        }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b(
                "📝 注册最终事件回调: " +
                        it.eventId?.name + " for ${cmdId.name}"
            )
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 工厂测试，LED
     *
     * @param onSuccess Callback invoked when LED starts successfully, receives ParsedEventData
     * @param onError Callback invoked when LED fails to start, receives error code and error message
     */
    fun factoryTestLed(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // 工厂测试，LED，type: CMD_ACK
        val cmdId = CmdId.CMD_FACTORY_TEST_LED
        // ACK-only. responseType ParsedEventData passes the isInstance check for an
        // EventAckResult, so a complete ACK reaches onSuccess.
        val payload = ByteArray(0)

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        val typedCallback = TypedRequest(
            cmdId, null, expectResponse = false,
            responseType = ParsedEventData::class.java, callback
        )
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * Same flow as factoryTestLed, but with CMD_FACTORY_TEST_MOTOR: the device ACK settles it and
     * no event is awaited.
     */
    fun factoryTestMotor(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // 工厂测试，Motor，type: CMD_ACK：CMD_FACTORY_TEST_MOTOR命令下发给下位机，下位机返回 CMD_ACK
        val cmdId = CmdId.CMD_FACTORY_TEST_MOTOR
        val payload = ByteArray(0)

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        val typedCallback = TypedRequest(
            cmdId, null, expectResponse = false,
            responseType = ParsedEventData::class.java, callback
        )
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 获取OTA缓存校验启动标志
     *
     * @param onSuccess 成功回调，接收OTA_BUFFER_CHECK_ENABLE事件数据
     * @param onError 失败回调，提供错误码和错误信息
     */
    fun getOtaBufferCheckEnable(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // Empty payload; finishes on EVENT_OTA_BUFFER_CHECK_ENABLE, which must be an
        // OtaBufferCheckEnable.
        val cmdId = CmdId.CMD_OTA_BUFFER_CHECK_ENABLE
        val payload = ByteArray(0) // 无参数

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_OTA_BUFFER_CHECK_ENABLE
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaBufferCheckEnable::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * Before anything is registered or sent, checks that imageCount is 1..255 and that sha256Check
     * holds exactly 34 bytes per image; a failed check calls onError(-1) and returns. The checks
     * run even when called through checkOtaSha256.
     */
    fun getOtaCheckSha256(
        imageCount: Int,      // n：镜像个数
        sha256Check: ByteArray, // n个(镜像id+SHA256)的数据
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        // 参数校验
        if (imageCount <= 0 || imageCount > 255) {
            onError(-1, "镜像数量无效: $imageCount，应在1-255之间")
            return
        }

        // Two images need 68 bytes, so a 67- or 69-byte array is rejected here.
        val expectedLength = (2 + 32) * imageCount
        if (sha256Check.size != expectedLength) {
            onError(-1, "SHA256检查数据长度不匹配: 期望${expectedLength}字节，实际${sha256Check.size}字节")
            return
        }

        // 构建完整参数：镜像数 + 镜像数据
        val payload = ByteBuffer.allocate(2 + sha256Check.size)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(imageCount.toShort())           // 镜像总数，2字节
            .put(sha256Check)                         // 镜像校验数据
            .array()

        // The payload just built is the image count as a 2-byte little-endian short followed by
        // the pairs, so two images give 2 + 68 = 70 bytes.
        c_2.a.b("📡 发送OTA SHA256检查命令: 镜像数量=$imageCount, 数据长度=${payload.size}字节")

        val cmdId = CmdId.CMD_OTA_CHECK_SHA256
        val callback = createCallback(onSuccess, onError)

        // 注册回调映射
        val evtId = EventId.EVENT_OTA_CHECK_SHA256
        // Finishes on EVENT_OTA_CHECK_SHA256, which must be an OtaCheckSha256.
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaCheckSha256::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送获取OTA设备信息命令
     *
     * @param onSuccess 成功回调，返回OTA设备信息
     * @param onError 错误回调
     */
    fun getOtaDeviceInfo(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload; finishes on EVENT_OTA_DEV_INFO, which must be an OtaDeviceInfo.
        val cmdId = CmdId.CMD_OTA_DEV_INFO
        val payload = ByteArray(0) // 无参数

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_OTA_DEV_INFO
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaDeviceInfo::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送获取OTA镜像版本信息命令
     *
     * @param imageId 镜像ID，默认0
     * @param onSuccess 成功回调，返回OTA镜像版本信息数据
     * @param onError 错误回调
     */
    fun getOtaImageVersion(
        imageId: Byte = 0,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        val cmdId = CmdId.CMD_OTA_IMG_VER
        // imageId, 0 by default, is the only payload byte. The reply comes as
        // EVENT_OTA_ACTIVE_BANK_VER and must be an OtaActiveBankVersion.
        val payload = byteArrayOf(imageId) // imageId作为参数

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_OTA_ACTIVE_BANK_VER
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaActiveBankVersion::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送获取OTA协议类型命令
     *
     * @param onSuccess 成功回调，返回OTA协议类型事件
     * @param onError   错误回调
     */
    fun getOtaProtocolType(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload; finishes on EVENT_OTA_PROTOCOL_TYPE, which must be an OtaProtocolType.
        val cmdId = CmdId.CMD_OTA_PROTOCOL_TYPE
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT
        val evtId = EventId.EVENT_OTA_PROTOCOL_TYPE
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaProtocolType::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        // 直接事件回调映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送获取录音文件列表命令
     *
     * @param onSuccess 成功回调，返回录音文件列表事件
     * @param onError   错误回调
     */
    fun getRecordFileList(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload. Shares EVENT_RECORD_FILE_COUNT with deleteRecordFile, so of the two, only
        // the later registration is reached by that event.
        val cmdId = CmdId.CMD_GET_RECORD_FILE_LIST
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT
        val evtId = EventId.EVENT_RECORD_FILE_COUNT
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        // 直接事件回调映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送获取系统参数命令
     *
     * @param onSuccess 成功回调，返回系统参数事件
     * @param onError   错误回调
     */
    fun getSystemParam(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload; finishes on EVENT_SYSTEM_PARAM with any event type accepted.
        val cmdId = CmdId.CMD_SYSTEM_PARAM_GET
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT
        val evtId = EventId.EVENT_SYSTEM_PARAM
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        // 直接事件回调映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 请求系统时间
     *
     * @param onSuccess    成功回调，返回系统时间事件
     * @param onError      错误回调
     */
    fun getSystemTime(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Empty payload; finishes on EVENT_SYSTEM_TIME with any event type accepted.
        val cmdId = CmdId.CMD_SYSTEM_TIME_GET
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)
        val evtId = EventId.EVENT_SYSTEM_TIME
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}")}

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}") }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 对 Case 事件的响应进行处理
     *
     * @param ack Case 事件确认结果
     */
    fun handleCaseEventAck(ack: CaseEventAckResult) {
        c_2.a.b("[Case] EVENT_ACK: cmdId=${ack.caseCmdId}, status=${ack.status}")
        // Removes the case callback keyed by the numeric case command id and calls it with true
        // only for CMD_SET_STATUS_COMPLETE; any other status gives false. An ACK with no pending
        // callback, or a second ACK for the same id, does nothing because remove returns null.
        pendingCaseAckCallbacks.remove(ack.caseCmdId.value)?.let { callback ->
            c_2.a.b("移除了回调 for " + "CmdId: " + ack.caseCmdId.name + " null")
            callback(ack.status == CmdSetStatus.CMD_SET_STATUS_COMPLETE)
        }
    }

    /**
     * 处理响应事件数据，并根据请求类型进行分发
     *
     * @param eventData 解析后的事件数据
     */
    fun handleEventResponse(eventData: ParsedEventData) {
        // Entry point for every parsed event, and callbacks run on the calling thread. An
        // EventAckResult is first matched by its cmdId. If that finds a request, the ACK branch
        // returns without consulting eventIdCallbackMap. Otherwise, including for an ACK whose
        // CmdId has nothing pending, the event is looked up by its eventId.
        var callbackInfo: BluetoothCommand? = null // 声明在方法级作用域

        // 1. 处理命令确认事件 EVENT_ACK
        if (eventData is EventAckResult) {
            val cmdId = eventData.cmdId
            callbackInfo = findRequestByCmdId(cmdId) // ✅ 先赋值
            callbackInfo?.let { cmdCallback ->
                val typedCallbackInfo = cmdCallback as TypedRequest<*>
                val responseType = typedCallbackInfo.responseType

                @Suppress("UNCHECKED_CAST")
                val typedCallback = typedCallbackInfo.callback as RequestCallback<Any>

                // If the stored request's own cmdId differs from the ACK's, the event is dropped
                // here, without trying the EventId lookup.
                if (cmdId == typedCallbackInfo.cmdId) {

                    // A status other than complete fails the request with the status byte as the
                    // error code and then removes it. This holds even for requests still waiting
                    // for a follow-up event, so that event later finds nothing.
                    if (eventData.status != CmdSetStatus.CMD_SET_STATUS_COMPLETE) {
                        typedCallback.onError(eventData.status.value.toInt(), "设备返回失败ACK: ${eventData.status.name}")
                    } else {
                        // 需要后续事件的请求：只通知ACK，保留回调等待事件
                        if (typedCallbackInfo.expectResponse) {
                            // Returning before removeRequest leaves the request in both maps. Its
                            // follow-up event, found through eventIdCallbackMap in step 2 of a
                            // later call, settles it, or the timeout sweep does.
                            typedCallback.onAckReceived(eventData)
                            return
                        }
                        // 仅ACK的请求：按类型直接完成
                        else if (responseType.isInstance(eventData)) {
                            // ACK-only requests whose responseType is EventAckResult or
                            // ParsedEventData pass the isInstance check above, since
                            // EventAckResult is a ParsedEventData.
                            typedCallback.onSuccess(eventData)
                        } else {
                            typedCallback.onError(-1, "流程成功但类型不匹配: 期望 ${responseType.simpleName}, 收到 EventAckResult")
                        }
                    }
                    // Once the request is settled, by success or by error, it leaves both maps.
                    removeRequest(cmdCallback)
                    return
                } else {
                    return
                }
            }
        }

        // 2. 处理事件响应：按 EventId 查找回调
        callbackInfo = eventIdCallbackMap.remove(eventData.eventId) // ✅ 重新赋值

        // remove does the lookup and the claim in one atomic step, so two deliveries of the same
        // event settle the request once; the second finds nothing and is ignored.
        callbackInfo?.let { eventCallback ->
            val typedCallbackInfo = eventCallback as TypedRequest<*>
            @Suppress("UNCHECKED_CAST")
            val typedCallback = typedCallbackInfo.callback as RequestCallback<Any>
            val responseType = typedCallbackInfo.responseType

            // An event of the wrong type fails the request with -1 instead of succeeding. Either
            // way, the request is then dropped from the CmdId map as well.
            if (responseType.isInstance(eventData)) {
                typedCallback.onSuccess(eventData)
            } else {
                val msg =
                    "类型不匹配: 期望 ${responseType.simpleName}, 但收到 ${eventData.javaClass.simpleName}"
                c_2.a.c(msg)
                typedCallback.onError(-1, msg)
            }
            cmdIdCallbackMap.remove(eventCallback.cmdId)
        }
    }

    /** 发送握手请求，参数：accountId、deviceSn  */
    fun handshakeRequestWithParams(
        accountId: Int,
        deviceSn: String,
        boundFlag: Int,
        firmwareVersion: String? = null,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> },
    ) {
        // Builds the handshake parameters from the encrypted account id and SN, stores the session
        // material, then registers and sends CMD_HANDSHAKE_REQ. An exception during preparation,
        // including from CryptoUtils or saveSessionKey, happens before registration, so nothing is
        // registered or sent; every caught exception ends in onError(-1).
        try {
            // 1. 转换：Int -> String -> UTF-8 字节数组
            val accountIdStr = accountId.toString()
            // The account id is sent as its decimal text, so 1234 becomes the four ASCII bytes of
            // "1234", not a binary int.
            val accountIdBytes = accountIdStr.toByteArray(Charsets.UTF_8)

            // 2. 设备SN -> UTF-8 字节数组
            val snBytes = deviceSn.toByteArray(Charsets.UTF_8)

            // 3. 硬件编码（16字节，全部为0xFF）
            val hardwareCode = ByteArray(16) { 0xFF.toByte() }
            // 4. aesKey = 用硬件编码加密设备SN
            val aesKey = CryptoUtils.encrypt(snBytes, hardwareCode)

            // 5. 账号ID加密
            val encryptedAccountId = CryptoUtils.encrypt(accountIdBytes, aesKey)

            // 6. 设备SN加密
            val encryptedSn = CryptoUtils.encrypt(snBytes, aesKey)

            // 7. sessionKey：用aesKey加密 加密账号ID
            val sessionKey = CryptoUtils.encrypt(encryptedAccountId, aesKey)

            // 保存会话信息
            sessionKeyManager.saveSessionKey(
                sessionKey, 
                encryptedAccountId,
                encryptedSn,
                `SessionKeyManager$DeviceType`.SCRIBE
            )

            // 辅助函数：检查固件版本是否 >= 3.14.8.17
            fun needBoundFlag(version: String?): Boolean {
                if (version == null) {
                    return true // 没有版本信息，默认为新版本
                }
                // 假设 version 格式为 "3.14.8.17"，阈值为 "3.14.8.17"（拆分为 [3, 14, 8, 17]）
                val thresholdVersion = "3.14.8.17"
                return compareFirmwareVersion(version, thresholdVersion) // true：当前版本 >= 阈值版本
            }
            val includeBoundFlag = needBoundFlag(firmwareVersion)
            val params = if (includeBoundFlag) {
                // The parameters are the encrypted account id, then the encrypted SN, then, when
                // included, one byte with the low 8 bits of boundFlag. The length is the two
                // ciphertext lengths plus 0 or 1.
                encryptedAccountId + encryptedSn + byteArrayOf(boundFlag.toByte())
            } else {
                encryptedAccountId + encryptedSn
            }

            c_2.a.b("握手请求参数:")
            c_2.a.b("   账号ID: $accountId")
            c_2.a.b("   设备SN: $deviceSn")
            if (includeBoundFlag) {
                c_2.a.b("   绑定标志: ${if (boundFlag == 1) "已绑定(0x01)" else "未绑定(0x00)"}")
            } else {
                c_2.a.b("   固件版本: $firmwareVersion (低于 3.14.8.17，不包含 boundFlag)")
            }
            c_2.a.b("   加密账号ID: ${encryptedAccountId.joinToString("") { "%02X".format(it) }}")
            c_2.a.b("   加密设备SN: ${encryptedSn.joinToString("") { "%02X".format(it) }}")
            c_2.a.b("   总参数长度: ${params.size} 字节")
            
            val cmdId = CmdId.CMD_HANDSHAKE_REQ
            val eventId = EventId.EVENT_HANDSHAKE_RESP
            val callback = createCallback(onSuccess, onError)
            // Waits for EVENT_HANDSHAKE_RESP; the ACK for CMD_HANDSHAKE_REQ alone does not finish
            // it, and a failed ACK status ends it with onError.
            val typedCallback = TypedRequest(cmdId, eventId, expectResponse = true, responseType = ParsedEventData::class.java, callback)
            cmdIdCallbackMap[cmdId] = typedCallback
            c_2.a.b("📝 注册ACK回调 for ${cmdId.name}")
            
            eventIdCallbackMap[eventId] = typedCallback
            c_2.a.b("📝 注册最终事件回调: ${eventId.name} for ${cmdId.name}")
            
            val command = BluetoothProtocol.createCmdPacket(cmdId, params)
            sender.sendData(command)

        } catch (e: Exception) {
            c_2.a.c("握手请求参数准备失败: ${e.message}")
            onError(-1, "握手请求参数准备失败: ${e.message}")
        }
    }

    /**
     * 发送心跳保持连接命令
     *
     * @param onSuccess  成功回调，返回心跳事件数据
     * @param onError    错误回调
     */
    fun heartbeatKeepAlive(
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // ACK-only with an empty payload; onSuccess gets the EventAckResult for
        // CMD_HEARTBEAT_KEEP_ALIVE.
        val cmdId = CmdId.CMD_HEARTBEAT_KEEP_ALIVE
        val payload = ByteArray(0) // 无需数据

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        val typedCallback = TypedRequest(
            cmdId, null, expectResponse = false, responseType = ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }
    

    /** 通知设备 OTA 升级失败  */
    // OTA 升级失败处理（仅有ACK回调）
    @Deprecated("")
    fun otaFailed(
        onSuccess: () -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_OTA_FAILED
        val payload = ByteArray(0)

        // Wraps the no-argument onSuccess so that the EventAckResult from the ACK is discarded.
        val callback = createCallback<EventAckResult>(
            onSuccess = { _ ->
                onSuccess() // 只声明成功，不返回数据
            },
            onError = onError
        )

        // ACK-only on CMD_OTA_FAILED. otaFailedWithAck uses the same CmdId, so whichever was
        // called last owns the pending entry.
        val typedCallback = TypedRequest(cmdId, null, false, EventAckResult::class.java,  callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    // OTA 升级失败处理（ACK回调）
    fun otaFailedWithAck(
        onAck: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_OTA_FAILED
        val payload = ByteArray(0)

        // Through createOtaAckCallback, the ACK reaches onAck via onSuccess, while a failed status
        // reaches onError with the status value.
        val callback = createOtaAckCallback(onAck, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    // 开始OTA预处理
    @Deprecated("")
    fun otaPrepare(
        onSuccess: () -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_OTA_PREPARE
        val payload = ByteArray(0)

        // Same discard-the-ACK wrapper as otaFailed, for CMD_OTA_PREPARE.
        val callback = createCallback<EventAckResult>(
            onSuccess = { _ ->
                onSuccess() // 只声明成功，不返回数据
            },
            onError = onError
        )

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    // 开始OTA预处理（ACK回调）
    fun otaPrepareWithAck(
        onAck: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Shares CMD_OTA_PREPARE with otaPrepare; the later call replaces the earlier pending
        // entry, and onAck gets the complete EventAckResult.
        val cmdId = CmdId.CMD_OTA_PREPARE
        val payload = ByteArray(0)

        val callback = createOtaAckCallback(onAck, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /** 暂停录音
     *
     * @param recordFileId 录音文件ID
     * @param onSuccess    成功回调，返回EventAckResult
     * @param onError      错误回调，返回错误码和错误信息
     */
    fun pauseRecord(recordFileId: Long, onSuccess: (EventAckResult) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // recordFileId goes out as a 4-byte little-endian Int with only its low 32 bits, e.g. 258
        // goes out as 02 01 00 00. ACK-only.
        val payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(recordFileId.toInt()).array()

        val cmdId = CmdId.CMD_PAUSE_RECORD

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback =TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /** 请求设备信息  */
    fun queryDeviceInfo(onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // Empty payload; finishes on EVENT_DEVICE_INFO_SEND, which must be a DeviceInfoSend.
        val cmdId = CmdId.CMD_QUERY_DEVICE_INFO
        val payload = ByteArray(0)

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_DEVICE_INFO_SEND
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, DeviceInfoSend::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
        }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: " +
                    it.eventId?.name + " for ${cmdId.name}"
            )
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /** 释放资源  */
    fun release() {
        // Cancelling is final, because a cancelled java.util.Timer cannot be scheduled again, so
        // this manager runs no timeout sweep afterwards. Pending requests are dropped without
        // callbacks, and case ACK callbacks stay in place.
        cleanupTimer.cancel()
        cmdIdCallbackMap.clear()
        eventIdCallbackMap.clear()
        c_2.a.b("🧹 释放请求管理器资源")
    }

    /**
     * 发送命令，请求设备补传丢失的录音包数据
     *
     * @param onSuccess 成功回调
     * @param onError 错误回调，提供错误码和错误信息
     */
    fun requestRecordLossData(
        onSuccess: (ParsedEventData) -> Unit  = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Sends CMD_RECORD_LOSS_DATA_RESPONSE with an empty payload, the same CmdId that
        // sendRecordLossDataResponse uses. The two share one slot in cmdIdCallbackMap, so the
        // later call replaces the earlier pending one.
        val cmdId = CmdId.CMD_RECORD_LOSS_DATA_RESPONSE
        val payload = ByteArray(0) // 无需附加参数

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        val typedCallback = TypedRequest(
            cmdId,
            null,
            expectResponse = false,
            responseType = ParsedEventData::class.java,
            callback
        )
        cmdIdCallbackMap[cmdId] = typedCallback
        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /** 恢复录音
     *
     * @param recordFileId 录音文件ID
     * @param onSuccess 回调函数，返回EventAckResult
     * @param onError 失败回调函数，返回错误码和错误信息
     */
    fun resumeRecord(recordFileId: Long, onSuccess: (EventAckResult) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // Same 4-byte little-endian file id layout as pauseRecord; ACK-only.
        val payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(recordFileId.toInt()).array()

        val cmdId = CmdId.CMD_RESUME_RECORD

        val callback = createCallback<EventAckResult>( onSuccess, onError)

        val typedCallback =
            TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 发送CMD_ACK，用于确认Case事件的响应
     *
     * 移动终端确认已完成下位机下发的测试任务
     *
     * @param caseEventId Case事件ID（CaseEventId），作为确认的目标事件ID
     * @param status 命令执行状态（CmdSetStatus），默认为CMD_SET_STATUS_COMPLETE
     */
    fun sendCaseCmdAck(
        caseEventId: CaseEventId,
        status: CmdSetStatus = CmdSetStatus.CMD_SET_STATUS_COMPLETE
    ) {
        // The payload is 3 bytes: the case event id as a little-endian short, then the status
        // byte. Event id 0x0105 with status byte S gives 05 01 S. It is sent through sendCommand
        // with nothing registered, so no reply is awaited.
        val eventIdValue = caseEventId.value
        val payload = ByteBuffer.allocate(3)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(eventIdValue.toShort()) // 事件ID，2字节
            .put(status.value) // 命令执行状态，1字节
            .array()

        c_2.a.b("[Case] 📤 发送 CMD_ACK: eventId=0x%04X (%s), status=%s".format(
            eventIdValue,
            caseEventId.name,
            status.name
        ))

        sendCommand(CmdId.CMD_ACK, payload)
    }

    /**
     * 发送Case相关的自定义命令
     *
     * 发送移动终端下发的Case相关的自定义命令
     *
     * @param caseCmdId Case命令ID
     * @param parameter 命令参数数据，默认为空字节数组
     * @param exceptionAckCallback 异常命令的确认回调，成功等待确认的回调，不需要确认的则为null
     */
    fun sendCaseCommand(
        caseCmdId: CaseCmdId,
        parameter: ByteArray = ByteArray(0),
        exceptionAckCallback: ((Boolean) -> Unit)? = null
    ) {
        // With a callback, the case command id is recorded before sending so handleCaseEventAck
        // can resolve it, and a second command with the same id replaces the earlier callback.
        // Without one, the command goes out with nothing awaited.
        c_2.a.b("[Case] 📤 发送命令: ${caseCmdId.name} (0x%04X), paramLen=${parameter.size}".format(caseCmdId.value))

        // 判断是否需要等待ACK
        if (exceptionAckCallback != null) {
            c_2.a.b("📝 注册ACK回调 for CMD_OTA_FAILED")
            // 注册异常命令确认回调
            pendingCaseAckCallbacks[caseCmdId.value] = exceptionAckCallback
        }

        // 构造命令数据包并发送
        val cmdData = BluetoothProtocol.createCmdPacketRaw(caseCmdId.value, parameter)
        // The numeric case id is framed by createCmdPacketRaw because CaseCmdId is not a CmdId.
        // Neither request map nor the timeout sweep covers these commands.
        sender.sendData(cmdData)
    }

    // 待等待确认的Case命令回调映射
    private val pendingCaseAckCallbacks = ConcurrentHashMap<Int, (Boolean) -> Unit>()

    /**
     * 发送命令执行回应
     *
     * @param eventId 事件ID，指示确认对应的事件或操作
     * @param status 命令执行状态
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun sendCmdAck(
        eventId: EventId,
        status: Byte = CmdSetStatus.CMD_SET_STATUS_COMPLETE.value,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Uses the same 3-byte layout as sendCaseCmdAck, built from an EventId and a raw status
        // byte. onSuccess runs right after sending, with a locally built EventAckResult marked
        // complete rather than anything from the device. onError is not called by this method.
        val targetValue = eventId.value
        // 构造3字节参数
        val payload = ByteBuffer.allocate(3)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(targetValue.toShort()) // eventId，2字节
            .put(status) // 状态，1字节
            .array()

        c_2.a.b("📤 发送 CMD_ACK 命令: eventId=0x%04X status=0x%02X".format(
            targetValue,
            status
        ))

        sendCommand(CmdId.CMD_ACK, payload)
        onSuccess(EventAckResult(CmdId.CMD_ACK, CmdSetStatus.CMD_SET_STATUS_COMPLETE))
    }

    /**
     * Wraps data with createCmdPacket and hands it to the sender without registering a callback.
     * Exceptions from building or sending reach the caller, which is what setAudioFormat's onError
     * path depends on.
     */
    internal fun sendCommand(cmdId: CmdId, data: ByteArray) {
        c_2.a.b("sendCommand: ${cmdId.name}")
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, data))
    }

    /**
     * Each packet registers a fresh ACK-only request under CMD_OTA_PACKET, replacing the previous
     * one, so one packet ACK is tracked at a time and an ACK settles whichever request is current.
     * The callbacks are internal, and the caller gets no result.
     */
    fun sendOtaData(packet: ByteArray) {
        val cmdId = CmdId.CMD_OTA_PACKET
        val callback = createCallback<ParsedEventData>(
            { ack -> c_2.a.b("✅ CMD_OTA_PACKET ACK Success") },
            { code, msg -> c_2.a.c("❌ CMD_OTA_PACKET 失败: code=$code, $msg") }
        )
        val typedCallback = TypedRequest(cmdId, null, expectResponse = false,
            responseType = ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback
        typedCallback.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }
        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, packet))
    }

/*
    CMD_RECORD_DATA_ACK 命令, APP回复BLE下位机固件的录音数据
*/
    @Deprecated("")
    fun sendRecordDataAck(eventId: EventId, frameIndex: Long, status: Byte = CmdSetStatus.CMD_SET_STATUS_COMPLETE.value) {
        // The payload is 7 bytes: event id as a short, frameIndex as a 4-byte Int, then status;
        // frameIndex 300 fills the middle with 2C 01 00 00. Nothing is registered.
        val payload = ByteBuffer.allocate(7)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(eventId.value.toShort())    // eventId, 2字节
            .putInt(frameIndex.toInt())           // frameIndex, 4字节
            .put(status)                          // status, 1字节
            .array()

        c_2.a.b("📤 发送 CMD_RECORD_DATA_ACK: eventId=0x%04X frameIndex=%d status=0x%02X".format(
            eventId.value, frameIndex, status
        ))
        sendCommand(CmdId.CMD_RECORD_DATA_ACK, payload)
    }

    /**
     * The payload is 5 bytes: the file id as a little-endian Int, then validFlag. ACK-only, with
     * onSuccess receiving the EventAckResult.
     */
    fun sendRecordFileValidResponse(
        fileId: Long, validFlag: Byte, onSuccess: (EventAckResult) -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val payload = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(fileId.toInt()).put(validFlag).array()

        val cmdId = CmdId.CMD_RECORD_FILE_VALID_RESPONSE

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback =
            TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * Uses the same 5-byte layout as sendRecordFileValidResponse, with resumeType as the last
     * byte. It shares its CmdId with requestRecordLossData.
     */
    fun sendRecordLossDataResponse(
        fileId: Long, resumeType: Byte, onSuccess: (EventAckResult) -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val payload = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(fileId.toInt()).put(resumeType).array()

        val cmdId = CmdId.CMD_RECORD_LOSS_DATA_RESPONSE

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * The key is trimmed and upper-cased with Locale.ROOT, so a lower-case 36-character key with
     * surrounding spaces is accepted and sent in upper case. Any other length returns before
     * anything is registered or sent, and this overload passes that to no caller callback.
     */
    fun sendUniqueKey(uniqueKey: String) {
        // 按ASCII字符串发送，固定36位，例如: 3B262699-25F2-4D12-BB77-A77A4886F2E9
        val cmdValParam = uniqueKey.trim().toString().uppercase(Locale.ROOT)
        if (cmdValParam.length != 36) {
            c_2.a.c("主机唯一密钥长度非法: ${cmdValParam.length}, 期望36位, 示例: 3B262699-25F2-4D12-BB77-A77A4886F2E9")
            return
        }
        // US_ASCII gives one byte per character, so an ASCII key yields exactly 36 bytes.
        val cmdValParamByteArray = cmdValParam.toByteArray(Charsets.US_ASCII)

        c_2.a.b("📤 发送 CMD_HOST_UNIQUE_KEY")
        val cmdId = CmdId.CMD_HOST_UNIQUE_KEY

        // Both callbacks are internal; the caller learns nothing about the ACK from this overload.
        val callback = createCallback<EventAckResult>(
            { ack -> c_2.a.b("✅ CMD_HOST_UNIQUE_KEY ACK: ${ack.status.name}") },
            { code, msg -> c_2.a.c("❌ CMD_HOST_UNIQUE_KEY 失败: code=$code, $msg") }
        )
        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, cmdValParamByteArray))
    }

/*
*  设置录音编码格式，发送后立即回调成功
* */
    fun setAudioFormat(
        format: RecordAudioFormat,
        onSuccess: () -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Fire-and-forget: onSuccess runs as soon as sendCommand returns, without waiting for the
        // device, and onError is used only when building or sending throws.
        try {
            sendCommand(CmdId.CMD_AUDIO_FORMAT_SET, byteArrayOf(format.value))
            onSuccess()
        } catch (e: Exception) {
            c_2.a.d(e, "CMD_AUDIO_FORMAT_SET 发送失败")
            onError(-1, e.message ?: "unknown error")
        }
    }

    fun setDeviceName(name: String,                 // Device Name
        onSuccess: () -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // The 39-byte limit counts UTF-8 bytes, not characters. 39 ASCII characters pass, while 14
        // characters of 3 bytes each (42 bytes) are rejected with code 10011 and nothing is sent.
        val dataBytes = name.toByteArray(Charsets.UTF_8)

        if (dataBytes.size > 39) {
            c_2.a.j("设备名称过长 (${dataBytes.size} > 39 bytes)，可能会被截断或被设备拒绝。")
            onError(10011, "设备名称过长")
            return
        }
        // onSuccess follows the send directly; no device reply is awaited or registered.
        sendCommand(CmdId.CMD_DEVICE_NAME_SET, dataBytes)
        onSuccess()
    }

    /* 工厂模式命令
    参数：	uint8_t factoryMode
    factoryMode	    1 byte    | 0=退出工厂模式（普通模式);    1=进入工厂模式
    */
    fun setFactoryMode(
        isFactory: Boolean,
        onSuccess: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_FACTORY_TEST_MODE
        // One byte, 1 to enter factory mode and 0 to leave; ACK-only.
        val payload = byteArrayOf(if (isFactory) 1 else 0) // 0=退出, 1=进入

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /** 设置系统时间
     *
     * @param timestamp 秒级时间戳
     * @param tz        时区（默认系统默认时区）
     * @param onSuccess 成功回调，返回 EventAckResult
     * @param onError   错误回调
     */
    fun setSystemTime(
        timestamp: Long,
        tz: TimeZone? = null,
        onSuccess: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val timezone = tz ?: TimeZone.getDefault()
        // 时区偏移不写入载荷，载荷中的时区固定为 0
        timezone.getOffset(timestamp * 1000L)
        val offsetHours = 0
        val offsetRemainingMinutes = 0
        val offsetString = "%02d:%02d".format(offsetHours, offsetRemainingMinutes)
        // The payload is 7 bytes: timestamp in seconds as a little-endian Int, then three zero
        // bytes. The timestamp goes out unchanged only while it fits in an Int (up to 2147483647),
        // and offsetString is "00:00" for every time zone. ACK-only.
        val payload = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(timestamp.toInt())        // 时间戳，4字节
            .put(0.toByte())                  // 时区，3字节，固定为0
            .put(offsetHours.toByte())
            .put(offsetRemainingMinutes.toByte())
            .array()
        c_2.a.b("设置系统时间: timestamp=$timestamp (${Date(timestamp * 1000)}), timezone=+$offsetString")
        val cmdId = CmdId.CMD_SYSTEM_TIME_SET

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 设置录音传输模式，数据流模式/文件模式是两个不同的录音功能
     *
     * @param isFileMode 是否为文件模式 (true=文件模式, false=数据流模式)
     * @param onSuccess 成功回调
     * @param onError 错误回调
     */
    fun setTransferMode(
        isFileMode: Boolean,
        onSuccess: () -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Nothing is sent and nothing is stored in this class; onSuccess runs at once.
        c_2.a.b("setTransferMode: fileMode=$isFileMode (仅本地记录，无专用协议命令)")

        // 只在客户端记录，不发送协议命令

        onSuccess()
    }

    /** 设置 USB 模式
    参数:	uint8_t usbFlag
    usbFlag	1 byte    | 0 = 退出USB模式    1 = 进入USB模式
    */
    fun setUsbAccess(
        usbFlag: Boolean,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_USB_ACCESS_FLAG_SET
        // One byte, 1 to enter USB mode and 0 to leave; ACK-only. The callback is typed for
        // EventAckResult, which a (ParsedEventData) -> Unit onSuccess can accept.
        val payload = byteArrayOf(if (usbFlag) 1 else 0) // 0=退出, 1=进入

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

/** 模拟传输异常，用于调试目的（测试：模拟指定命令的传输错误）
*    @param cmdId 命令ID
    @param errorCode 错误代码
    @param message 错误消息
*/
    fun simulateTransportError(cmdId: CmdId, errorCode: Int, message: String) {
        // Fails a pending request as if transport had broken: it leaves both maps first, then its
        // onError gets the given code and message. With nothing pending for cmdId, nothing
        // happens, and nothing is sent either way.
        val callback = cmdIdCallbackMap.get(cmdId)
        callback?.let {
            removeRequest(it)
            val typedCallback = it as TypedRequest<*>
            typedCallback.callback.onError(errorCode, message)
        }
    }
/*
开始 OTA 升级。启动 OTA 升级流程。参数为 OTA 升级请求参数
参数：	ImgCtrlHeader_t otaCmdInfo
 * 发送前重新计算头部 CRC16
*/
fun startOtaUpgrade(
    imgCtrlHeader: ImgCtrlHeader,
    onSuccess: (ParsedEventData) -> Unit,
    onError: (Int, String) -> Unit = { _, _ -> }
) {
    // 1. 计算头部 CRC16（不含前2字节）
    val headerWithoutHeadCrc = imgCtrlHeader.toByteArray()
    // The CRC16 covers the serialized header from byte 2 to the end, leaving out the first two
    // bytes, so an N-byte header gives a CRC over N-2 bytes. The bytes come from the header as
    // passed in, and copy(versionCrc) produces the header that is serialized and sent.
    val versionCrc          = ImgCtrlHeader.calculateCrc16(headerWithoutHeadCrc.sliceArray(2 until headerWithoutHeadCrc.size))
    val headerWithCrc       = imgCtrlHeader.copy(versionCrc)

    // 2. 将完整的 ImgCtrlHeader 序列化为 byte[]
    val payload = headerWithCrc.toByteArray()

    // 3. 提前捕获 id 和返回类型做类型检查
    val cmdId = CmdId.CMD_OTA_START
    val cb    = createCallback(onSuccess, onError)

    // 4. 注册 CMD → EVT
    val evtId      = EventId.EVENT_OTA_START
    // Waits for EVENT_OTA_START, which must be an OtaStart.
    val callbackCE = TypedRequest(
        cmdId, evtId, true, OtaStart::class.java, cb
    )
    cmdIdCallbackMap[cmdId] = callbackCE
    cmdIdCallbackMap[cmdId]?.let {
        c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
    }

    eventIdCallbackMap[evtId] = callbackCE
    c_2.a.b("📝 注册最终事件回调: ${evtId.name} for ${cmdId.name}")

    // 5. 发送
    sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    // The image id is masked to 16 bits, so it formats as four hex digits between 0000 and FFFF.
    c_2.a.b("📡 发送开始OTA升级命令，" +
            "镜像ID: 0x%04X, 载荷长度: ${imgCtrlHeader.payloadLen.toLong()}".format(imgCtrlHeader.imageId.toInt() and 0xFFFF)
    )
}

    /**
     * Builds a default header with ImgCtrlHeader.createDefault and goes through the overload
     * above, so the header CRC is recomputed before sending.
     */
    fun startOtaUpgrade(
        imageId: ImgId,
        payloadLen: UInt,
        requestBoundFlag: Boolean = false,
        onSuccess: (ParsedEventData) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val ctrlHeader = ImgCtrlHeader.createDefault(imageId, payloadLen, requestBoundFlag)
        startOtaUpgrade(ctrlHeader, onSuccess, onError)
    }

    /**
     * 开始录音。
     *
     * @param audioFormat 音频编码格式
     * @param onSuccess 成功回调函数，接收录音音频参数事件数据
     * @param onError 失败回调函数，提供错误码和错误信息
     */
    fun startRecord(
        audioFormat: RecordAudioFormat = RecordAudioFormat.OPUS,
        onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_START_RECORD
        // The audio format byte is the only payload; the request finishes on
        // EVENT_RECORD_AUDIO_PARAM with any event type accepted.
        val payload = byteArrayOf(audioFormat.value)

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        // 注册cmdId到eventId的映射
        val evtId = EventId.EVENT_RECORD_AUDIO_PARAM
        val typedCallbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let { c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}") }

        eventIdCallbackMap[evtId] = typedCallbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    fun stopRecord(
        recordFileId: Long,  // 当前录音文件ID
        onSuccess: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // Same 4-byte little-endian file id layout as pauseRecord; ACK-only.
        val payload = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(recordFileId.toInt()).array()

        val cmdId = CmdId.CMD_STOP_RECORD

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    fun systemShutdown(onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }) {
        // ACK-only with an empty payload.
        val cmdId = CmdId.CMD_SYSTEM_SHUTDOWN
        val payload = ByteArray(0)

        val callback = createCallback<ParsedEventData>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.let { c_2.a.b("📝 注册ACK回调 for ${cmdId.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }
    
    /**
     * 传输录音文件。
     *
     * @param recordFileId 录音文件唯一Id
     * @param recordFileTag 附加参数（不写入载荷）
     * @param audioFormat 音频格式，默认为OPUS
     * @param reserved 保留字段，默认为0x00
     * @param fileSizeBytes 录音文件总大小，默认为0
     * @param recordDurationMs 录音时长，默认为0
     * @param frameLength 单个录音帧的字节数，默认为0
     * @param bluetoothMtu 蓝牙传输MTU，默认为0
     * @param checksum 完整性校验值，默认为0
     * @param onSuccess 成功回调函数，接收响应事件数据
     * @param onError 失败回调函数，提供错误码和错误信息
     */
    fun transferSpecifyFile(
        recordFileId: Long,
        recordFileTag: Long,
        audioFormat: RecordAudioFormat = RecordAudioFormat.OPUS,
        reserved: Byte = 0,
        fileSizeBytes: Long = 0,
        recordDurationMs: Long = 0,
        frameLength: Int = 0,
        bluetoothMtu: Int = 0,
        checksum: Long = 0,
        onSuccess: (EventAckResult) -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        c_2.a.b("transferSpecifyFile called with frameLength: $frameLength, audioFormat: $audioFormat")
        // frameLength is masked to 16 bits and stored as a signed short with the same bits: 40000
        // (0x9C40) becomes -25536 and goes out as 40 9C. bluetoothMtu is cut to 16 bits by toShort
        // in the same way.
        val frameLengthShort = (frameLength and 0xFFFF).toShort()
        c_2.a.b("Building payload with frameLength: $frameLength -> short: $frameLengthShort")
        
        // 22 bytes in all: 4+1+1+4+4+2+2+4. Each Long field keeps only its low 32 bits.
        val payload = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(recordFileId.toInt())        // 录音文件编号，4字节
            .put(audioFormat.value)              // 录音音频编码格式，1字节
            .put(reserved)                       // 保留位，1字节
            .putInt(fileSizeBytes.toInt())       // 含文件头的录音文件总大小，4字节
            .putInt(recordDurationMs.toInt())    // 录音文件时长，4字节
            .putShort(frameLengthShort)          // 单个 录音帧的字节总数，2字节
            .putShort(bluetoothMtu.toShort())    // 蓝牙传输 MTU，2字节
            .putInt(checksum.toInt())            // 打包 录音完整性校验值，4字节
            .array()

        val cmdId = CmdId.CMD_TRANSFER_SPECIFY_FILE

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * 传输录音丢失数据。
     *
     * @param recordFileId 录音文件Id
     * @param requestCount 请求的录音段数
     * @param ranges 请求的录音范围列表 (开始帧号, 结束帧号)
     * @param onSuccess 成功回调函数，接收响应事件数据
     * @param onError 失败回调函数，提供错误码和错误信息
     */
    fun transferSpecifyLossData(
        recordFileId: Long,
        requestCount: Int,
        ranges: List<Pair<Long, Long?>>, // (开始帧号, 结束帧号)
        onSuccess: (EventAckResult) -> Unit = {},
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // 确保请求范围数量不超过30个
        val actualRequestCount = if (ranges.size > 30) 30 else ranges.size

        // 计算总数据大小: 4(fileId) + 2(count) + 9*actualRequestCount
        val totalSize = 4 + 2 + 9 * actualRequestCount
        // Only the first 30 ranges are sent, and the count field holds that number. 3 ranges give
        // 4 + 2 + 27 = 33 bytes; 40 ranges are cut to 30, giving 276 bytes.
        val payload = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN)

        // 录音文件编号，4字节
        payload.putInt(recordFileId.toInt())

        // 请求录音段数，2字节
        payload.putShort(actualRequestCount.toShort())

        // 请求录音范围列表，每个范围9字节
        for (i in 0 until actualRequestCount) {
            val range = ranges[i]
            val (startFrame, endFrame) = range
            // A range with a null end, or an end equal to its start, is sent as 'S' with end 0;
            // any other range is sent as 'C' with both frames. (10, null) and (5, 5) become
            // single-frame entries, while (7, 12) becomes C, 7, 12.
            val isSingleFrame = (endFrame == null) || (endFrame == startFrame)

            // 范围类型，1字节 (0x43='C', 0x53='S')
            payload.put(if (isSingleFrame) 0x53.toByte() else 0x43.toByte()) // 'S' for single, 'C' for consecutive

            // 开始帧号，4字节
            payload.putInt(startFrame.toInt())

            // 结束帧号，4字节
            payload.putInt(if (isSingleFrame) 0 else endFrame!!.toInt())
        }

        val cmdId = CmdId.CMD_TRANSFER_SPECIFY_LOSS_DATA

        val callback = createCallback<EventAckResult>(onSuccess, onError)

        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload.array()))
    }

    /*
    解绑请求。
    无参数
    * */
    fun unbindingRequest(
        onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        val cmdId = CmdId.CMD_UNBINDING_REQ
        val payload = ByteArray(0) // 解绑请求不需要参数

        // The wrapper runs only when EVENT_UNBINDING_ACK arrives. If the sender is a
        // ClassicBluetoothManager, it sets disconnectExpected, turns off autoReconnect and cancels
        // reconnecting before the caller's onSuccess runs. The local copy of sender lets the is
        // check narrow its type.
        val callback = createCallback<ParsedEventData>(
            onSuccess = { data ->
                val sender = this.sender
                if (sender is ClassicBluetoothManager) {
                    sender.disconnectExpected = true
                    sender.autoReconnect = false
                    sender.cancelReconnect()
                    c_2.a.b("解绑成功，标记经典蓝牙为预期断开模式")
                }
                onSuccess(data)
            },
            onError = onError
        )

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_UNBINDING_ACK
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, ParsedEventData::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for " + it.cmdId.name)
        }

        // 直接注册 事件 → 命令 的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: " +
                    it.eventId?.name + " for ${cmdId.name}"
            )
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

/* 用户行为通知，上报用户行为
    参数：uint8_t actionType
* */
    fun userBehaviorNotify(
        confirm: Int, onSuccess: ()  -> Unit = {}, onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // confirm is sent as one byte (its low 8 bits); onSuccess runs right after sending.
        sendCommand(CmdId.CMD_USER_BEHAVIOR, byteArrayOf(confirm.toByte()))
        onSuccess()
    }

    /** OTA 升级验证，等待 `OTA_VALID` 事件  */
    fun validateOtaImage(onSuccess: (ParsedEventData) -> Unit, onError: (Int, String) -> Unit) {
        // Empty payload; finishes on EVENT_OTA_VALID, which must be an OtaValid.
        val cmdId = CmdId.CMD_OTA_VALID
        val payload = ByteArray(0) // 无参数

        val callback = createCallback(onSuccess, onError)

        // 注册 CMD → EVT 的映射
        val evtId = EventId.EVENT_OTA_VALID
        val callbackCmdToEvtInfo = TypedRequest(cmdId, evtId, true, OtaValid::class.java, callback)
        cmdIdCallbackMap[cmdId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册ACK回调 for ${it.cmdId.name}")
        }

        // 直接注册事件 → 命令的映射
        eventIdCallbackMap[evtId] = callbackCmdToEvtInfo
        cmdIdCallbackMap[cmdId]?.let {
            c_2.a.b("📝 注册最终事件回调: ${it.eventId?.name} for ${cmdId.name}")
        }

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, payload))
    }

    /**
     * Applies the same trim, upper-case and 36-character rules as the one-argument overload. Here
     * a bad length calls onError(-1), and the ACK goes to the caller's callbacks; it shares
     * CMD_HOST_UNIQUE_KEY with that overload.
     */
    fun sendUniqueKey(uniqueKey: String,
        onSuccess: (EventAckResult) -> Unit,
        onError: (Int, String) -> Unit = { _, _ -> }
    ) {
        // 按ASCII字符串发送，固定36位，例如: 3B262699-25F2-4D12-BB77-A77A4886F2E9
        val cmdValParam = uniqueKey.trim().toString().uppercase(Locale.ROOT)
        if (cmdValParam.length != 36) {
            c_2.a.c("主机唯一密钥长度非法: ${cmdValParam.length}, 期望36位, 示例: 3B262699-25F2-4D12-BB77-A77A4886F2E9")
            onError(-1, "主机唯一密钥长度非法: ${cmdValParam.length}, 期望36位")
            return
        }
        val cmdValParamByteArray = cmdValParam.toByteArray(Charsets.US_ASCII)
        
        c_2.a.b("📤 发送 CMD_HOST_UNIQUE_KEY")
        val cmdId = CmdId.CMD_HOST_UNIQUE_KEY

        val callback = createCallback<EventAckResult>(onSuccess, onError)
        val typedCallback = TypedRequest(cmdId, null, expectResponse = false, responseType = EventAckResult::class.java, callback)
        cmdIdCallbackMap[cmdId] = typedCallback

        typedCallback.cmdId.let { c_2.a.b("📝 注册ACK回调 for ${it.name}")}

        sender.sendData(BluetoothProtocol.createCmdPacket(cmdId, cmdValParamByteArray))

    }

    companion object {
        // Bodies of the default callbacks that RequestResultFunction (kinds 7-17) hands on: the
        // ACK of a fire-and-forget command is dropped or only logged.
        @JvmStatic
        fun ignoreTransferSpecifyLossDataAck(ack: EventAckResult): Any = Unit

        @JvmStatic
        fun ignoreRequestRecordLossDataAck(event: ParsedEventData): Any = Unit

        @JvmStatic
        fun logSendOtaDataAck(event: ParsedEventData): Any {
            c_2.a.b("OTA 数据包已确认: ${event.eventId}")
            return Unit
        }

        @JvmStatic
        fun ignoreSendRecordLossDataResponseAck(ack: EventAckResult): Any = Unit

        @JvmStatic
        fun logSendUniqueKeyAck(ack: EventAckResult): Any {
            c_2.a.b("UniqueKey 已确认: status=${ack.status}")
            return Unit
        }

        @JvmStatic
        fun ignoreTransferSpecifyFileAck(ack: EventAckResult): Any = Unit

        @JvmStatic
        fun ignoreSendRecordFileValidResponseAck(ack: EventAckResult): Any = Unit

        // Hex of one byte (two uppercase digits) for the four byte-dump log lines.
        @JvmStatic
        fun formatHexByteFirst(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatHexByteSecond(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatHexByteThird(b: Byte): String = "%02X".format(b)

        @JvmStatic
        fun formatHexByteFourth(b: Byte): String = "%02X".format(b)
    }
}
