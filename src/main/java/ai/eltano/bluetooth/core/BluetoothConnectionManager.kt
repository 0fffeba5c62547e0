/*
 * Keeps the Bluetooth keep-alive state in the private "bluetooth_connection" preferences and
 * drives BluetoothConnectionService through START_CONNECTION, STOP_CONNECTION and RECONNECT
 * intents. startConnectionService saves the device, turns auto-reconnect on and starts the
 * foreground service, while stopConnectionService stops it and turns the flag off.
 * shouldRestoreConnection needs both the flag and a saved address. isServiceRunning reports the
 * stored flag rather than querying the service.
 */
package ai.eltano.bluetooth.core

import android.app.Activity
import android.app.AlarmManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import timber.log.Timber

/**
 * 蓝牙连接管理器
 * 提供蓝牙连接、保活和重连功能
 */
class BluetoothConnectionManager(
    private val context: Context,
) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "bluetooth_connection",
        Context.MODE_PRIVATE,
    )

    /**
     * Each call builds a new strategy, so callers share no state through it.
     */
    fun createRecoveryStrategy(): ConnectionRecoveryStrategy {
        return ConnectionRecoveryStrategy()
    }

    /**
     * 检查是否启用了自动重连
     */
    fun getAutoReconnectEnabled(): Boolean {
        // Reads false until setAutoReconnectEnabled has written the key at least once.
        return sharedPreferences.getBoolean(PREF_AUTO_RECONNECT, false)
    }

    /**
     * 获取上次连接的设备地址
     */
    fun getLastConnectedDeviceAddress(): String? {
        // Stays null until the first saveLastConnectedDevice call.
        return sharedPreferences.getString(PREF_LAST_DEVICE_ADDRESS, null)
    }

    /**
     * 获取上次连接的设备名称
     */
    fun getLastConnectedDeviceName(): String? {
        return sharedPreferences.getString(PREF_LAST_DEVICE_NAME, null)
    }

    /**
     * 检查保活服务是否正在运行
     */
    fun isServiceRunning(): Boolean {
        // 简化实现：直接返回是否启用了自动重连
        return getAutoReconnectEnabled()
    }

    /**
     * 检查精确闹钟权限，未授予时记录警告
     */
    fun requestExactAlarmPermission(activity: Activity) {
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only logs a warning when exact alarms are not allowed; nothing here opens settings or
        // requests the permission.
        if (!alarmManager.canScheduleExactAlarms()) {
            Timber.w("⚠️ 需要精确闹钟权限，请在设置中启用")
        }
    }

    /**
     * 保存上次连接的设备信息
     */
    fun saveLastConnectedDevice(address: String, deviceName: String?) {
        sharedPreferences.edit()
            .putString(PREF_LAST_DEVICE_ADDRESS, address)
            .putString(PREF_LAST_DEVICE_NAME, deviceName ?: "")
            .apply()

        Timber.d("💾 保存设备信息: $deviceName ($address)")
    }

    /**
     * 设置自动重连开关
     */
    fun setAutoReconnectEnabled(enabled: Boolean) {
        sharedPreferences.edit()
            .putBoolean(PREF_AUTO_RECONNECT, enabled)
            .apply()

        Timber.d("🔄 自动重连: ${if (enabled) "启用" else "禁用"}")
    }

    /**
     * 检查是否应该恢复连接
     */
    fun shouldRestoreConnection(): Boolean {
        // For example, the flag is true but no device has been saved yet: the result is false.
        return getAutoReconnectEnabled() && getLastConnectedDeviceAddress() != null
    }

    /**
     * 启动连接保活服务
     */
    fun startConnectionService(
        deviceInfo: BluetoothDevice? = null,
        enableAdaptiveInterval: Boolean = true,
    ) {
        Timber.d("🚀 启动蓝牙连接保活服务")

        val intent = Intent(context, BluetoothConnectionService::class.java).apply {
            action = "ai.eltano.bluetooth.START_CONNECTION"
            // Extras are added only when a device is given; otherwise the service receives the
            // bare action.
            deviceInfo?.let {
                putExtra("device_address", it.address)
                putExtra("device_name", it.name)
            }
        }

        // 保存设备信息用于恢复
        deviceInfo?.let { 
            saveLastConnectedDevice(it.address, it.name)
        }

        // Starting the service enables auto-reconnect, so shouldRestoreConnection() can restore it.
        setAutoReconnectEnabled(true)
        context.startForegroundService(intent)

        Timber.d("✅ 蓝牙连接保活服务已启动")
    }

    /**
     * 停止连接保活服务
     */
    fun stopConnectionService() {
        Timber.d("🛑 停止蓝牙连接保活服务")

        val intent = Intent(context, BluetoothConnectionService::class.java).apply {
            action = "ai.eltano.bluetooth.STOP_CONNECTION"
        }

        // stopService matches the service by component, so the action string has no effect on
        // which service stops.
        context.stopService(intent)
        // Clearing the flag makes shouldRestoreConnection false, but the saved device address and
        // name are kept.
        setAutoReconnectEnabled(false)

        Timber.d("✅ 蓝牙连接保活服务已停止")
    }

    /**
     * 手动触发重连
     */
    fun triggerReconnect() {
        Timber.d("🔄 手动触发重连")

        val intent = Intent(context, BluetoothConnectionService::class.java).apply {
            action = "ai.eltano.bluetooth.RECONNECT"
        }

        // startForegroundService also starts the service if it is not running, and the
        // auto-reconnect flag is left unchanged.
        context.startForegroundService(intent)
    }

    companion object {
        private const val PREF_AUTO_RECONNECT = "auto_reconnect_enabled"
        private const val PREF_LAST_DEVICE_ADDRESS = "last_device_address"
        private const val PREF_LAST_DEVICE_NAME = "last_device_name"
    }
}
