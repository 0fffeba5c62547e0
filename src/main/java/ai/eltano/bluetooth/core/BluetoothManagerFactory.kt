/*
 * Builds a BluetoothManager that is wired with new BLE and classic managers, both parsers and a
 * session key store on every call, so separate calls never share these collaborators.
 */
package ai.eltano.bluetooth.core

import android.content.Context

/**
 * BluetoothManager 工厂类
 */
object BluetoothManagerFactory {
    
    /**
     * 创建BluetoothManager实例
     */
    fun create(context: Context): BluetoothManager {
        return BluetoothManager(
            context = context,
            bleManager = BleManager(context),
            classicManager = ClassicBluetoothManager(context),
            eventParser = EventPacketParser(),
            caseEventParser = CaseEventParser(),
            sessionKeyStore = SessionKeyStore()
        )
    }
}
