/*
 * Holds one Bluetooth device found by a scan, with its SN code, type code, name, signal strength
 * and raw bytes. Equality and hashing use only the device address, so two records for the same
 * device count as one.
 */
package bluetooth.discovery

import android.bluetooth.BluetoothDevice

/**
 * 已发现的蓝牙设备
 */
class DiscoveredDevice(
    device: BluetoothDevice,
    snCode: String,
    deviceType: Int,
    deviceName: String,
    rssi: Int,
    rawData: ByteArray,
) {
    val device: BluetoothDevice = device
    val snCode: String = snCode
    val deviceType: Int = deviceType
    val deviceName: String = deviceName
    val rssi: Int = rssi
    val rawData: ByteArray = rawData
    /**
     * These three fields are not constructor parameters, so they always keep their defaults: 0,
     * null and an empty map.
     */
    val appearance: Int = 0
    val manufacturerData: ByteArray? = null
    val serviceData: Map<String, ByteArray> = emptyMap()

    /**
     * Records with the same address are equal even when their RSSI, name or rawData differ, which
     * keeps them consistent with hashCode for sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as DiscoveredDevice
        return device.address == that.device.address
    }

    override fun hashCode(): Int {
        return device.address.hashCode()
    }

    override fun toString(): String {
        return "DiscoveredDevice(device=$device, snCode=$snCode, deviceType=$deviceType, " +
            "deviceName=$deviceName, rssi=$rssi, appearance=$appearance, " +
            "manufacturerData=${manufacturerData.contentToString()}, " +
            "serviceData=$serviceData, " +
            "rawData=${rawData.contentToString()})"
    }
}
