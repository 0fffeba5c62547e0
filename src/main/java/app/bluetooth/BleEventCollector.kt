/*
 * Extension suspend functions on CaseBtManager that each collect one flow from manager and mirror
 * it into the manager's own state and event streams. Each collect call suspends while its source
 * keeps emitting, so each collector needs its own coroutine. Together they share mutableEvents,
 * mutableState, mutableSelectedDevice and the attempts counter.
 */
package app.bluetooth

private const val TAG = "CaseBtManager"

/** 转发扫描发现的设备；RSSI 低于 -90 的结果只记日志 */
internal suspend fun CaseBtManager.collectDeviceFound() {
    manager.deviceFound.collect { event ->
        val rssi = event.rssi
        val device = event.device
        // The cut-off keeps -90 itself: a result at -90 is forwarded, while one at -91 is only
        // logged.
        if (rssi < -90) {
            val logger = ts.c_2.a
            logger.m(TAG)
            logger.b("RSSI 过滤: ${device.address} rssi=${event.rssi} < -90")
        } else {
            mutableEvents.emit(DeviceDiscovered(device, rssi, event.scanRecord))
        }
    }
}

/** 扫描停止：扫描中状态回到空闲，并发出 ScanStopped 事件 */
internal suspend fun CaseBtManager.collectScanStopped() {
    manager.scanStopped.collect {
        // Only ScanningState falls back to IdleState, so any other state, such as a connection in
        // progress, is left alone.
        if (mutableState.value is ScanningState) mutableState.value = IdleState
        mutableEvents.emit(app.bluetooth.ScanStopped)
    }
}

/** 发出断开事件 */
internal suspend fun CaseBtManager.emitDisconnected() {
    mutableEvents.emit(DisconnectedEvent)
}

/** 把 SDK 事件原样转发到事件流 */
internal suspend fun CaseBtManager.forwardEvents() {
    manager.events.collect { mutableEvents.emit(it) }
}

/** 把 SDK 错误包装成事件转发 */
internal suspend fun CaseBtManager.forwardErrors() {
    manager.errors.collect { error -> mutableEvents.emit(ErrorReceived(error)) }
}

internal suspend fun CaseBtManager.collectSelectedDevice() {
    manager.selectedDevice.collect { mutableSelectedDevice.value = it }
}

/** 绑定需要恢复时：先断开，再对原设备执行 removeBond */
internal suspend fun CaseBtManager.collectBondRecoveryNeeded() {
    manager.bondRecoveryNeeded.collect {
        val logger = ts.c_2.a
        logger.m(TAG)
        logger.j("收到 bondRecoveryNeeded 信号，执行 removeBond 恢复")
        // The device is read before disconnect(), so removeBond targets the device that was
        // connected when the signal arrived.
        val device = currentConnection?.device
        disconnect()
        if (device != null) {
            removeBond(device) { _ ->
            }
        }
    }
}

/** 连接就绪后重置 GATT 133 重连计数 */
internal suspend fun CaseBtManager.collectConnectionEstablished() {
    manager.connectionEstablished.collect { ready ->
        if (ready) {
            // A false ready value, or a count already at zero, leaves attempts and the log
            // untouched.
            if (attempts > 0) {
                val logger = ts.c_2.a
                logger.m(TAG)
                logger.b("连接成功（特征值就绪），重置 133 计数器 (was ${attempts})")
                attempts = 0
            }
        }
    }
}
