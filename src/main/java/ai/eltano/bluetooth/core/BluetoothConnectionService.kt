/*
 * Keeps one saved Bluetooth device connected from a foreground service that is driven by intents.
 * An ACTION_START_CONNECTION intent puts the service in the foreground, arms the heartbeat alarm,
 * connects to the address in its extras and persists that address. Each alarm delivers
 * ACTION_SEND_HEARTBEAT back to onStartCommand, which re-arms the alarm and then either pings the
 * device or starts a reconnect. Disconnect callbacks from the shared manager also lead to
 * attemptReconnect, which retries with growing delays up to a fixed cap. The running flag gates
 * heartbeats and reconnects, so nothing happens until ACTION_START_CONNECTION has been handled.
 */
package ai.eltano.bluetooth.core

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import state.SharedState
import storage.MmkvHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 蓝牙连接保活服务
 * 确保蓝牙连接得到保持
 */
class BluetoothConnectionService : BaseService(), BluetoothCallback {
    
    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "bluetooth_connection"
        /**
         * Also used as the base step of the reconnect back-off in attemptReconnect, not only as
         * the alarm period.
         */
        private const val HEARTBEAT_INTERVAL = 30000L // 30秒心跳间隔
        private const val WAKE_LOCK_TAG = "EltanoBluetooth:ConnectionService"
        /**
         * Scheduling and cancelling build the PendingIntent with this same request code and
         * action, so cancel matches the alarm that was armed.
         */
        private const val ALARM_REQUEST_CODE = 2001
        
        const val ACTION_START_CONNECTION = "ai.eltano.bluetooth.START_CONNECTION"
        const val ACTION_SEND_HEARTBEAT = "ai.eltano.bluetooth.SEND_HEARTBEAT"
        const val ACTION_STOP_CONNECTION = "ai.eltano.bluetooth.STOP_CONNECTION"
        const val ACTION_RECONNECT = "ai.eltano.bluetooth.RECONNECT"
        
        /**
         * These keys are read as intent extras in onStartCommand and are also used as storage keys
         * in the connection_state store.
         */
        private const val KEY_DEVICE_ADDRESS = "device_address"
        private const val KEY_DEVICE_NAME = "device_name"
        private const val KEY_CONNECTION_STATE = "connection_state"
        private const val KEY_AUTO_RECONNECT = "auto_reconnect"
    }
    
    // 蓝牙管理器
    lateinit var bluetoothManager: BluetoothManager
    
    // 系统服务
    private lateinit var powerManager: PowerManager
    private lateinit var notificationManager: NotificationManager
    private lateinit var alarmManager: AlarmManager
    
    // WakeLock 用于保持后台运行
    private var wakeLock: PowerManager.WakeLock? = null
    
    // 重连机制
    private val maxReconnectAttempts = 5
    /**
     * Counts consecutive reconnect tries. It is reset to 0 on connect, on a successful heartbeat,
     * or when a try finds the link already up.
     */
    private var reconnectAttempts = 0
    private var connectionLostTime = 0L
    /**
     * Main-thread handler that holds the delayed reconnect posts; onDestroy removes all of them at
     * once.
     */
    private val reconnectHandler = Handler(Looper.getMainLooper())
    
    // 服务状态
    private var isServiceRunning = AtomicBoolean(false)
    
    // 系统事件接收器
    private val systemEventReceiver = ScreenStateReceiver(this)
    
    // 心跳相关
    private var lastHeartbeatTime = 0L
    
    override fun onCreate() {
        // The order matters here: system services are fetched before the channel is created, and
        // the store is initialized before restoreConnectionState reads from it.
        super.onCreate()
        
        SharedState.logger.info("🔄 蓝牙连接保活服务创建")
        
        // 初始化系统服务
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        
        // 创建通知渠道
        createNotificationChannel()
        
        // 注册系统事件接收器
        registerSystemEventReceiver()
        
        // 初始化键值存储
        MmkvHelper.initialize(this)
        
        // 设置蓝牙管理器回调
        setupBluetoothCallbacks()
        
        // 恢复连接状态
        restoreConnectionState()
    }
    
    override fun onBind(intent: Intent?): IBinder? {
        return null // 不需要绑定
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SharedState.logger.info("🚀 启动蓝牙连接保活服务")
        
        // Dispatches on the intent action. A null intent, such as a sticky restart, or an unknown
        // action does nothing here but still returns START_STICKY.
        when (intent?.action) {
            ACTION_START_CONNECTION -> {
                startConnectionService()
                val deviceAddress = intent.getStringExtra(KEY_DEVICE_ADDRESS)
                val deviceName = intent.getStringExtra(KEY_DEVICE_NAME)
                // A connection is only started when an address extra is present; the name may be
                // null.
                if (deviceAddress != null) {
                    startDeviceConnection(deviceAddress, deviceName)
                }
            }
            
            ACTION_SEND_HEARTBEAT -> {
                sendHeartbeat()
            }
            
            ACTION_STOP_CONNECTION -> {
                stopConnectionService()
            }
            
            ACTION_RECONNECT -> {
                attemptReconnect()
            }
        }
        
        return START_STICKY // 服务被杀死后自动重启
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        SharedState.logger.info("🛑 蓝牙连接保活服务销毁")
        
        // 取消所有定时任务
        cancelHeartbeatAlarm()
        // Passing null removes every pending reconnect post, so none runs against a destroyed
        // service.
        reconnectHandler.removeCallbacksAndMessages(null)
        
        // 停止WakeLock
        stopWakeLock()
        
        // 注销系统事件接收器
        unregisterReceiver(systemEventReceiver)
        // Detaches this instance so the manager no longer calls back into it after destruction.
        bluetoothManager.setCallback(null)
        
        // 保存连接状态
        saveConnectionState()
        
        // 停止前台服务
        stopForeground(STOP_FOREGROUND_REMOVE)
    }
    
    /**
     * 创建通知渠道
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "蓝牙连接服务",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "保持蓝牙连接的后台服务"
            setShowBadge(false)
        }
        
        notificationManager.createNotificationChannel(channel)
    }
    
    /**
     * 注册系统事件接收器
     */
    private fun registerSystemEventReceiver() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_SHUTDOWN)
        }
        
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(systemEventReceiver, filter)
    }
    
    /**
     * 设置蓝牙管理器回调
     */
    private fun setupBluetoothCallbacks() {
        bluetoothManager.setCallback(this)
    }
    
    // BluetoothCallback 实现
    override fun onStateChanged(state: ClassicBluetoothState, mode: BluetoothMode) {
        // 服务中不需要处理
    }
    
    override fun onDeviceFound(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?, mode: BluetoothMode) {
        // 服务中不需要处理设备发现
    }
    
    override fun onDeviceConnected(device: BluetoothDevice, mode: BluetoothMode) {
        SharedState.logger.info("✅ 连接服务: 设备已连接 ${device.name}")
        
        // A successful connection restores the full budget of five retries for the next drop.
        reconnectAttempts = 0
        updateNotification("已连接到 ${device.name}", "蓝牙连接正常")
    }
    
    override fun onDeviceDisconnected(mode: BluetoothMode) {
        SharedState.logger.warn("❌ 连接服务: 设备已断开")
        connectionLostTime = System.currentTimeMillis()
        updateNotification("连接断开", "正在尝试重连...")
        // The service reacts to every disconnect by entering the reconnect path; that path decides
        // whether a try is actually scheduled.
        attemptReconnect()
    }

    
    override fun onScanStarted(mode: BluetoothMode) {
        // 服务中不需要处理
    }
    
    override fun onScanStopped(mode: BluetoothMode) {
        // 服务中不需要处理
    }
    
    override fun onMtuChanged(mtu: Int, mode: BluetoothMode) {
        // 服务中不需要处理
    }
    
    override fun onError(message: String, mode: BluetoothMode) {
        SharedState.logger.error("❌ 连接服务错误: $message")
        updateNotification("连接错误", message)
    }
    
    private fun startConnectionService() {
        // Repeated START intents skip the second startForeground and alarm, but onStartCommand
        // still goes on to connect.
        if (isServiceRunning.get()) {
            return
        }
        
        SharedState.logger.info("🔄 启动连接保活服务")
        isServiceRunning.set(true)
        
        // 启动前台服务
        startForeground(NOTIFICATION_ID, createNotification("蓝牙连接保活中", "保持与设备的连接"))
        
        scheduleHeartbeatAlarm()
    }
    
    private fun stopConnectionService() {
        SharedState.logger.info("🛑 停止连接保活服务")
        
        isServiceRunning.set(false)
        
        // 取消心跳定时器
        cancelHeartbeatAlarm()
        
        // 停止前台服务
        stopForeground(STOP_FOREGROUND_REMOVE)
        // stopSelf leads to onDestroy, which cancels the alarm again and saves the state with the
        // flag now false.
        stopSelf()
    }
    
    private fun startDeviceConnection(deviceAddress: String, deviceName: String?) {
        SharedState.logger.info("🔗 开始连接设备: $deviceName ($deviceAddress)")
        
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter == null) {
                SharedState.logger.error("❌ 蓝牙适配器不可用")
                return
            }
            
            // getRemoteDevice throws IllegalArgumentException for a malformed address; the catch
            // below handles that case.
            val device = bluetoothAdapter.getRemoteDevice(deviceAddress)
            if (device == null) {
                SharedState.logger.error("❌ 找不到设备: $deviceAddress")
                return
            }
            
            // 连接设备
            bluetoothManager.connectToDevice(device)
            
            // 保存连接信息
            saveConnectionInfo(deviceAddress, deviceName)
            
        } catch (e: Exception) {
            // Any failure is only logged here and no retry is scheduled from this path.
            SharedState.logger.error("❌ 连接设备失败: ${e.message}")
        }
    }
    
    /**
     * The checks run in this order: service running, saved address present, attempts below the
     * cap. The counter is bumped before the link test, and a try that finds the link already up
     * resets it to 0.
     */
    private fun attemptReconnect() {
        if (!isServiceRunning.get()) {
            return
        }
        
        val deviceAddress = getSavedDeviceAddress()
        if (deviceAddress.isNullOrEmpty()) {
            SharedState.logger.warn("⚠️ 没有保存的设备地址，无法重连")
            return
        }
        
        if (reconnectAttempts >= maxReconnectAttempts) {
            SharedState.logger.error("❌ 重连次数超过限制，停止重连")
            return
        }
        
        reconnectAttempts++
        SharedState.logger.info("🔄 尝试重连设备 (第${reconnectAttempts}次)")
        
        if (bluetoothManager.isConnected()) {
            SharedState.logger.info("✅ 设备已连接，无需重连")
            reconnectAttempts = 0
            return
        }
        
        // 延迟随重连次数线性递增
        val delay = HEARTBEAT_INTERVAL * reconnectAttempts
        
        // The delay grows linearly with the attempt count: attempts 1 to 5 wait 30 s, 60 s, 90 s,
        // 120 s and 150 s. Once the count reaches 5, no further post is made until a connect or a
        // good heartbeat resets it.
        reconnectHandler.postDelayed({
            startDeviceConnection(deviceAddress, getSavedDeviceName())
        }, delay)
    }
    
    private fun sendHeartbeat() {
        if (!isServiceRunning.get()) {
            return
        }
        
        // The alarm is one-shot, so it is re-armed first to keep the heartbeat chain going
        // whatever the link check below finds.
        scheduleHeartbeatAlarm()
        
        val currentTime = System.currentTimeMillis()
        lastHeartbeatTime = currentTime
        
        SharedState.logger.info("💓 发送心跳保活")
        
        // 检查连接状态
        if (!bluetoothManager.isConnected()) {
            connectionLostTime = currentTime
            SharedState.logger.warn("⚠️ 连接已断开，准备重连")
            attemptReconnect()
        } else {
            // 发送心跳包保持连接
            bluetoothManager.getRequestManager().heartbeatKeepAlive(
                onSuccess = { 
                    SharedState.logger.info("✅ 心跳响应正常")
                    // 心跳成功，重置重连计数
                    reconnectAttempts = 0
                },
                onError = { code, msg ->
                    SharedState.logger.error("❌ 心跳失败: $msg")
                    connectionLostTime = currentTime
                    attemptReconnect()
                }
            )
        }
    }
    
    /**
     * 开始WakeLock
     */
    fun startWakeLock() {
        // The lock object is created once and then reused on later calls.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG)
        }
        
        if (wakeLock?.isHeld != true) {
            // The 600000 ms timeout lets the system release the lock even if stopWakeLock is never
            // called; the isHeld check stops a held lock from being acquired twice.
            wakeLock?.acquire(10 * 60 * 1000L) // 10分钟自动释放
            SharedState.logger.info("🔋 WakeLock 已启动")
        }
    }
    
    /**
     * 停止WakeLock
     */
    fun stopWakeLock() {
        wakeLock?.let {
            // Releasing only a held lock avoids the exception that WakeLock.release throws when
            // the lock is not held.
            if (it.isHeld) {
                it.release()
                SharedState.logger.info("🔋 WakeLock 已释放")
            }
        }
    }
    
    /**
     * 检查连接状态
     */
    fun checkConnectionStatus() {
        val isConnected = bluetoothManager.isConnected()
        SharedState.logger.info("🔍 连接状态检查: ${if (isConnected) "已连接" else "未连接"}")
        
        // Only a disconnected link triggers a reconnect, and that is subject to the same
        // running-flag and cap checks.
        if (!isConnected) {
            attemptReconnect()
        }

    }
    
    /**
     * 创建通知
     */
    private fun createNotification(title: String, text: String): android.app.Notification {
        // Tapping the notification opens the app's launch activity; the PendingIntent is immutable
        // because nothing needs to fill it in.
        val pendingIntent = android.app.PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(packageName),
            android.app.PendingIntent.FLAG_IMMUTABLE
        )
        
        // setOngoing keeps the notification from being swiped away while the service runs.
        return androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
    }
    
    /**
     * 更新通知
     */
    private fun updateNotification(title: String, text: String) {
        val notification = createNotification(title, text)
        // Re-posting under the foreground NOTIFICATION_ID replaces the existing notification's
        // text in place rather than adding a new one.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }
    
    /**
     * 保存连接状态
     */
    fun saveConnectionState() {
        val store = MmkvHelper.store("connection_state")
        // Writes 1 or 0 for the running flag and always writes 1 for auto-reconnect, so any later
        // onCreate sees auto-reconnect as enabled once this has run.
        store.putInt(if (isServiceRunning.get()) 1 else 0, KEY_CONNECTION_STATE)
        store.putInt(1, KEY_AUTO_RECONNECT)
        
        SharedState.logger.info("💾 连接状态已保存")
    }

    /**
     * 恢复连接状态
     */
    private fun restoreConnectionState() {
        val store = MmkvHelper.store("connection_state")
        // The default is 0, so with nothing saved yet no reconnect is attempted at creation.
        val autoReconnect = store.getInt(0, KEY_AUTO_RECONNECT) == 1
        val deviceAddress = store.getString(KEY_DEVICE_ADDRESS, "")
        
        if (autoReconnect && !deviceAddress.isNullOrEmpty()) {
            SharedState.logger.info("🔄 恢复连接状态，准备重连设备")
            val deviceName = store.getString(KEY_DEVICE_NAME, "")
            // 延迟重连，给系统时间初始化
            Handler(Looper.getMainLooper()).postDelayed({
                // Runs 2000 ms after onCreate on its own Handler, so clearing reconnectHandler in
                // onDestroy does not remove this post.
                startDeviceConnection(deviceAddress, deviceName)
            }, 2000L)
        }
    }
    
    /**
     * 保存连接信息
     */
    private fun saveConnectionInfo(deviceAddress: String, deviceName: String?) {
        // Writes straight through the underlying mmkv object; a null name is stored as an empty
        // string.
        val mmkv = MmkvHelper.store("connection_state").mmkv
        mmkv.encode(KEY_DEVICE_ADDRESS, deviceAddress)
        mmkv.encode(KEY_DEVICE_NAME, deviceName ?: "")
        
        SharedState.logger.info("💾 连接信息已保存: $deviceName ($deviceAddress)")
    }
    
    /**
     * 获取保存的设备地址
     */
    private fun getSavedDeviceAddress(): String? {
        // An absent address reads back as the empty default, which attemptReconnect treats as no
        // saved device.
        return MmkvHelper.store("connection_state").getString(KEY_DEVICE_ADDRESS, "")
    }
    
    /**
     * 获取保存的设备名称
     */
    private fun getSavedDeviceName(): String? {
        return MmkvHelper.store("connection_state").getString(KEY_DEVICE_NAME, "")
    }
    
    /**
     * 取消心跳闹钟
     */
    fun cancelHeartbeatAlarm() {
        val alarmIntent = Intent(this, BluetoothConnectionService::class.java).apply {
            action = ACTION_SEND_HEARTBEAT
        }
        
        // FLAG_UPDATE_CURRENT with the same request code and action yields a PendingIntent equal
        // to the one scheduleHeartbeatAlarm armed, and alarmManager.cancel matches on that.
        val pendingIntent = android.app.PendingIntent.getService(
            this, 
            ALARM_REQUEST_CODE, 
            alarmIntent, 
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
        
        alarmManager.cancel(pendingIntent)
        SharedState.logger.info("⏰ 心跳闹钟已取消")
    }

    /**
     * 调度心跳闹钟
     */
    fun scheduleHeartbeatAlarm() {
        val alarmIntent = Intent(this, BluetoothConnectionService::class.java).apply {
            action = ACTION_SEND_HEARTBEAT
        }
        
        val pendingIntent = android.app.PendingIntent.getService(
            this, 
            ALARM_REQUEST_CODE, 
            alarmIntent, 
            android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
        
        // Wall-clock trigger 30000 ms from now. Because each alarm fires only once, sendHeartbeat
        // re-arms it to form the repeating chain.
        val triggerTime = System.currentTimeMillis() + HEARTBEAT_INTERVAL
        
        // When exact alarms are not allowed, this falls back to an inexact idle-permitted alarm,
        // so heartbeats may arrive later than 30 s.
        if (alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
            )
        } else {
            SharedState.logger.warn("⚠️ 无法调度精确闹钟，权限被禁用，使用普通闹钟")
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime, 
                pendingIntent
            )
        }
        
        SharedState.logger.info("⏰ 心跳闹钟已调度")
    }
}
