/*
 * Classifies a Bluetooth LE device as a Scribe case, a Scribe pen or a Flow_pen by reading its
 * advertising scan record. It also pulls a serial code and a case MAC address out of the same
 * record. identifyProduct walks the fixed config list and asks isProductMatch about each entry,
 * and each product type gets its own set of rules. Those rules draw on extract helpers that all
 * read the record as a chain of length-type-value fields. The object holds no mutable state:
 * configs are immutable values, and every call parses the raw bytes again.
 */
package ai.eltano.bluetooth.core.model

import android.bluetooth.BluetoothDevice
import state.c_2
import java.util.regex.Pattern

/**
 * 产品识别工具类
 */
object ProductIdentification {

    /**
     * 产品配置数据类
     */
    data class ProductConfig(
        val productName: String,
        val deviceNamePatterns: List<String>,
        val manufacturerIds: List<Int>,
        val serviceUuids: List<String>,
        val snCodePattern: String,
        val deviceType: String,
        val description: String,
        /** 明确的产品类型 */
        val productType: ProductType = ProductType.UNKNOWN
    )

    // 产品配置
    val FLOW_PEN_CONFIG = ProductConfig(
        productName = "Flow_pen",
        deviceNamePatterns = listOf("Flow_pen", "FlowPen", "Flow_Pen"),
        manufacturerIds = listOf(0x00, 0x01),
        serviceUuids = listOf("000002FD-3C17-D293-8e48-14fe2e4da212"),
        snCodePattern = "^[A-Za-z0-9]{18}$",
        deviceType = "Flow_Pen_Pro",
        description = "智能笔设备",
        productType = ProductType.FLOW_PEN
    )

    /**
     * Name patterns and manufacturer IDs are empty here because the Scribe branch of
     * isProductMatch checks only the service UUID, after ruling out the case company ID.
     */
    val SCRIBE_CONFIG = ProductConfig(
        productName = "Scribe",
        deviceNamePatterns = emptyList(),
        manufacturerIds = emptyList(),
        serviceUuids = listOf("000002fd-3c17-d293-8e48-14fe2e4da212"),
        snCodePattern = "^FSP[A-Za-z0-9]{15}$",
        deviceType = "Scribe_Device",
        description = "Scribe智能录音笔",
        productType = ProductType.SCRIBE_PEN
    )

    /**
     * The case branch accepts any one of three things on its own: the 213 UUID, company ID 0x005D,
     * or a name pattern.
     */
    val CASE_CONFIG = ProductConfig(
        productName = "ScribeCase",
        deviceNamePatterns = listOf("FSC", "ScribeCase", "Scribe_Case", "Charging Case"),
        manufacturerIds = listOf(0x005D),
        serviceUuids = listOf("000002fd-3c17-d293-8e48-14fe2e4da213"),
        snCodePattern = "^FSC[A-Za-z0-9]{15}$",
        deviceType = "Scribe_Case",
        description = "Scribe笔盒设备",
        productType = ProductType.SCRIBE_CASE
    )

    /**
     * First match wins in this order. Flow_pen's service UUID equals Scribe's ignoring case, and
     * a Scribe SN fits its pattern, so it is tried last; otherwise every Scribe would resolve to
     * Flow_pen.
     */
    val PRODUCT_CONFIGS = listOf(
        CASE_CONFIG,
        SCRIBE_CONFIG,
        FLOW_PEN_CONFIG
    )

    /**
     * 主要识别函数 - 根据设备信息和广播数据识别产品
     */
    fun identifyProduct(device: BluetoothDevice, scanRecord: ByteArray?): ProductConfig? {
        // The first config that matches is returned, and later configs are not evaluated. With a
        // null scanRecord, only device-name rules can succeed, and null is returned when nothing
        // matches.
        for (config in PRODUCT_CONFIGS) {
            if (isProductMatch(device, scanRecord, config)) {
                c_2.a.b("识别到产品: ${config.productName} (${config.productType})")
                return config
            }
        }
        return null
    }

    /**
     * 根据SN码前缀识别产品类型
     */
    fun identifyProductBySn(sn: String): ProductType {
        // The prefix test ignores case, so "fsc" followed by 15 characters yields SCRIBE_CASE. An
        // empty or unrelated string gives UNKNOWN, and FLOW_PEN is never returned from here.
        return when {
            sn.startsWith("FSC", true) -> ProductType.SCRIBE_CASE
            sn.startsWith("FSP", true) -> ProductType.SCRIBE_PEN
            else -> ProductType.UNKNOWN
        }
    }

    /**
     * 检查是否匹配特定产品
     *
     * - Flow_pen : 设备名 + Company ID + Service UUID + SN 码格式
     * - Scribe 笔 : 排除 Case Company ID (0x005D) + 仅检查 UUID 212（不检查设备名）
     * - Scribe 笔盒: Service UUID 213 + Company ID 0x005D + 设备名
     */
    private fun isProductMatch(
        device: BluetoothDevice,
        scanRecord: ByteArray?,
        config: ProductConfig
    ): Boolean {
        // The branch is chosen by config.productType, so any config not marked SCRIBE_CASE or
        // SCRIBE_PEN falls into the Flow_pen rules. Inside each branch the first criterion that
        // succeeds returns true, so each criterion alone is enough.
        when {
            // ━━━━━━━━━━━━━━━ 笔盒：UUID 213 优先 ━━━━━━━━━━━━━━━
            config.productType == ProductType.SCRIBE_CASE -> {
                val uuids = extractServiceUuids(scanRecord)
                // The comparison ignores case because parseUuid128 emits uppercase hex while the
                // configured strings mix cases.
                if (config.serviceUuids.any { target -> uuids.any { it.equals(target, true) } }) {
                    c_2.a.b("[识别] Case 设备 UUID 213 匹配: ${device.name}")
                    return true
                }
                // extractManufacturerId reports only the first manufacturer-data field, so a
                // second 0xFF field with 0x005D is not seen here.
                val mfId = scanRecord?.let { extractManufacturerId(it) }
                if (mfId != null && mfId in config.manufacturerIds) {
                    c_2.a.b("[识别] Case 设备 Company ID 匹配: 0x${String.format("%04X", mfId)}, device=${device.name}")
                    return true
                }
                // A null name becomes an empty string, which contains none of the non-empty
                // patterns, so the name rule fails.
                val name = device.name ?: ""
                if (config.deviceNamePatterns.any { name.startsWith(it, true) || name.contains(it, true) }) {
                    c_2.a.b("[识别] Case 设备名称匹配: $name")
                    return true
                }
                return false
            }

            // ━━━━━━━━━━━━━━━ Scribe 笔：排除 Case，只检查 UUID 212 ━━━━━━━━━━━━━━━
            config.productType == ProductType.SCRIBE_PEN -> {
                // 排除条件：Company ID = 0x005D 是笔盒特征，明确不是笔
                val mfId = scanRecord?.let { extractManufacturerId(it) }
                // The exclusion runs before the UUID test, so a record carrying both 0x005D and
                // the 212 UUID is never taken as a pen. The case config, tried first, would
                // already have claimed that record.
                if (mfId == 0x005D) {
                    c_2.a.b("[识别] 排除 Scribe 匹配：Company ID 0x005D 属于 Case 设备")
                    return false
                }
                val uuids = extractServiceUuids(scanRecord)
                // The also block runs only a side step for the matching entry and leaves the
                // equals result unchanged.
                if (config.serviceUuids.any { target -> uuids.any { it.equals(target, true).also { m -> if (m) c_2.a.b("[识别] Scribe UUID 212 匹配: $it") } } }) {
                    return true
                }

                return false
            }

            // ━━━━━━━━━━━━━━━ Flow_pen：设备名 + Company ID + Service UUID + SN 码 ━━━━━━━━━━━━━━━
            else -> {
                val deviceName = device.name ?: ""
                // This uses contains, ignoring case, so a name like "myflowpen2" matches
                // "FlowPen".
                if (config.deviceNamePatterns.any { deviceName.contains(it, true) }) {
                    c_2.a.b("[识别] 设备名称匹配: $deviceName")
                    return true
                }
                scanRecord?.let { record ->
                    val id = extractManufacturerId(record)
                    if (id != null && id in config.manufacturerIds) {
                        c_2.a.b("[识别] 制造商ID匹配: 0x${String.format("%04X", id)}")
                        return true
                    }
                }
                val uuids = extractServiceUuids(scanRecord)
                if (config.serviceUuids.any { target -> uuids.any { it.equals(target, true) } }) {
                    c_2.a.b("[识别] 服务UUID匹配")
                    return true
                }
                val sn = extractSnCode(scanRecord)
                // The pattern is compiled on every call. extractSnCode already returns only
                // 18-character alphanumeric strings, so this check accepts any non-empty SN it
                // yields, including FSP and FSC serials.
                if (sn.isNotEmpty() && Pattern.compile(config.snCodePattern).matcher(sn).matches()) {
                    c_2.a.b("[识别] SN码模式匹配: $sn")
                    return true
                }
                return false
            }
        }
    }

    /**
     * 从scan record中提取制造商ID
     */
    private fun extractManufacturerId(scanRecord: ByteArray): Int? {
        // All four record walkers share this loop. The length byte counts the type byte plus the
        // data, so the next field starts at index + length + 1. A zero length ends parsing, and a
        // field running past the array stops the walk instead of throwing. For example, 02 01 06
        // 05 FF 5D 00 AA BB gives a type 0x01 field, then index 3 holds a type 0xFF field with the
        // value 5D 00 AA BB.
        var index = 0
        while (index < scanRecord.size) {
            if (index + 1 >= scanRecord.size) break
            val length = scanRecord[index].toInt() and 0xFF
            if (length == 0) break
            if (index + length + 1 > scanRecord.size) break
            val type = scanRecord[index + 1].toInt() and 0xFF
            val value = scanRecord.copyOfRange(index + 2, index + length + 1)
            if (type == 0xFF && value.size >= 2) { // 制造商数据
                // Company ID bytes are little-endian, so the value 5D 00 gives 0x005D. The first
                // 0xFF field with at least two data bytes decides the result.
                return (value[1].toInt() and 0xFF shl 8) or (value[0].toInt() and 0xFF)
            }
            index += length + 1
        }
        return null
    }

    /**
     * 从scan record中提取SN码
     */
    fun extractSnCode(scanRecord: ByteArray?): String {
        // Returns an empty string, never null, when there is no record or no field holds a valid
        // serial.
        if (scanRecord == null) return ""
        
        var index = 0
        while (index < scanRecord.size) {
            if (index + 1 >= scanRecord.size) break
            val length = scanRecord[index].toInt() and 0xFF
            if (length == 0) break
            if (index + length + 1 > scanRecord.size) break
            val type = scanRecord[index + 1].toInt() and 0xFF
            val value = scanRecord.copyOfRange(index + 2, index + length + 1)
            
            // For service data (0x16), the first 18 data bytes are read as UTF-8. For manufacturer
            // data (0xFF), the two company ID bytes are skipped and data bytes 2 to 19 are read. A
            // candidate failing the 18-alphanumeric check is dropped and the scan goes on; the
            // first valid one wins.
            when (type) {
                0x16 -> { // 服务数据
                    if (value.size >= 18) {
                        val snCode = String(value.copyOfRange(0, 18), Charsets.UTF_8)
                        if (Pattern.compile("^[A-Za-z0-9]{18}$").matcher(snCode).matches()) {
                            return snCode
                        }
                    }
                }
                0xFF -> { // 制造商数据
                    if (value.size >= 20) {
                        val snCode = String(value.copyOfRange(2, 20), Charsets.UTF_8)
                        if (Pattern.compile("^[A-Za-z0-9]{18}$").matcher(snCode).matches()) {
                            return snCode
                        }
                    }
                }
            }
            index += length + 1
        }
        return ""
    }

    /**
     * 从scan record中提取服务UUID
     */
    private fun extractServiceUuids(scanRecord: ByteArray?): List<String> {
        // Returns a new list, empty for a null record or one with no UUID fields. AD types
        // 0x02/0x03, 0x04/0x05 and 0x06/0x07 are the incomplete and complete 16-, 32- and 128-bit
        // UUID lists. Each field adds at most one string, built from its leading bytes.
        val uuids = mutableListOf<String>()
        if (scanRecord == null) {
            c_2.a.b("提取到的UUID列表: $uuids")
            return uuids
        }
        
        var index = 0
        while (index < scanRecord.size) {
            if (index + 1 >= scanRecord.size) break
            val length = scanRecord[index].toInt() and 0xFF
            if (length == 0) break
            if (index + length + 1 > scanRecord.size) break
            val type = scanRecord[index + 1].toInt() and 0xFF
            val value = scanRecord.copyOfRange(index + 2, index + length + 1)
            
            when (type) {
                0x02, 0x03 -> { // 16位UUID
                    val uuid16 = parseUuid16(value)
                    // "Invalid" is the parsers' marker for data that is too short, and it is
                    // filtered out here so it never reaches matching.
                    if (uuid16 != "Invalid") {
                        uuids.add(uuid16)
                        c_2.a.b("解析到UUID16: $uuid16")
                    }
                }
                0x04, 0x05 -> { // 32位UUID
                    val uuid32 = parseUuid32(value)
                    if (uuid32 != "Invalid") {
                        uuids.add(uuid32)
                        c_2.a.b("解析到UUID32: $uuid32")
                    }
                }
                0x06, 0x07 -> { // 128位UUID
                    val uuid128 = parseUuid128(value)
                    if (uuid128 != "Invalid") {
                        uuids.add(uuid128)
                        c_2.a.b("解析到UUID128: $uuid128")
                    }
                }
            }
            index += length + 1
        }
        
        c_2.a.b("提取到的UUID列表: $uuids")
        return uuids
    }

    /**
     * 解析16位UUID
     */
    private fun parseUuid16(bytes: ByteArray): String {
        return if (bytes.size >= 2) {
            // The bytes are read little-endian, so FD 02 gives "02FD". A four-digit string like
            // this never equals the 128-bit strings held in the configs.
            val value = (bytes[1].toInt() and 0xFF shl 8) or (bytes[0].toInt() and 0xFF)
            String.format("%04X", value)
        } else "Invalid"
    }

    /**
     * 解析32位UUID
     */
    private fun parseUuid32(bytes: ByteArray): String {
        return if (bytes.size >= 4) {
            // The bytes are read little-endian, so 78 56 34 12 gives "12345678".
            val value = (bytes[3].toInt() and 0xFF shl 24) or
                       (bytes[2].toInt() and 0xFF shl 16) or
                       (bytes[1].toInt() and 0xFF shl 8) or
                       (bytes[0].toInt() and 0xFF)
            String.format("%08X", value)
        } else "Invalid"
    }

    /**
     * 解析128位UUID
     */
    private fun parseUuid128(bytes: ByteArray): String {
        return if (bytes.size >= 16) {
            val sb = StringBuilder()
            for (i in 0..15) {
                // A hyphen before bytes 4, 6, 8 and 10 yields the 8-4-4-4-12 UUID layout. Bytes
                // are printed in the order received, two uppercase hex digits each.
                if (i > 0 && (i == 4 || i == 6 || i == 8 || i == 10)) {
                    sb.append("-")
                }
                sb.append(String.format("%02X", bytes[i].toInt() and 0xFF))
            }
            sb.toString()
        } else "Invalid"
    }

    /**
     * 从制造商广播数据中解析 Case 设备 MAC 地址。
     *
     * 制造商数据结构（AD Type 0xFF）：
     *   [0-1]  Company ID         0x005D（Case 设备标识）
     *   [2-7]  Case 设备 MAC      6 字节
     */
    fun extractCaseMacFromScanRecord(scanRecord: ByteArray?): String? {
        if (scanRecord == null) return null
        var index = 0
        // Unlike extractManufacturerId, this keeps scanning past 0xFF fields that carry other
        // company IDs and stops at the first one equal to 0x005D. It returns null if there is
        // none.
        while (index < scanRecord.size) {
            if (index + 1 >= scanRecord.size) break
            val length = scanRecord[index].toInt() and 0xFF
            if (length == 0) break
            if (index + length + 1 > scanRecord.size) break
            val type = scanRecord[index + 1].toInt() and 0xFF
            if (type == 0xFF) {
                // 制造商数据：[type(1)] [Company ID(2)] [device MAC(6)]
                // 总长度 length = 1 + 2 + 6 ≥ 9
                if (length >= 9) {
                    // length >= 9 ensures that offsets index+2 to index+9 lie inside this field,
                    // and the earlier bound check keeps the field inside the array.
                    val companyIdLo = scanRecord[index + 2].toInt() and 0xFF
                    val companyIdHi = scanRecord[index + 3].toInt() and 0xFF
                    val companyId   = (companyIdHi shl 8) or companyIdLo   // little-endian
                    if (companyId == 0x005D) {
                        val macBytes = scanRecord.copyOfRange(
                                index + 4, index + 10)
                        // The six MAC bytes become colon-separated uppercase pairs in record
                        // order, such as "AA:BB:CC:DD:EE:FF".
                        return macBytes.joinToString(":") { String.format("%02X", it) }
                    }
                }
            }
            index += length + 1
        }
        return null
    }
}
