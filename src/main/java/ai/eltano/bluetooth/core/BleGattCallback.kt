/*
 * Drives a BLE link from connect to ready and keeps BleManager's shared flags in step with GATT
 * events. A connect requests balanced priority and starts service discovery. A successful
 * discovery asks for a 512-byte MTU, a successful MTU change calls enableNotifications, and the
 * resulting descriptor write ends in READY. Writes move the send queue one packet at a time: each
 * write result, success or failure, clears the pending timeout and isSending before calling
 * processSendQueue. A disconnect resets the link state, closes the GATT and may schedule a delayed
 * retry, and events are also forwarded to manager.bleCallback when it is set.
 */
package ai.eltano.bluetooth.core

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import state.c_2

/**
 * BLE GATT连接回调类，处理所有BLE连接状态变化和数据传输回调。
 */
class BleGattCallback(val manager: BleManager) : BluetoothGattCallback() {

    /**
     * Only the connected and disconnected states have branches; any other newState only reaches
     * the onConnectionStateChanged forward at the end. Manager fields are updated before the
     * callbacks fire, so listeners already see the new flags.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)

        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                manager.isConnected = true
                manager.isConnecting = false
                manager.connectedDevice = gatt.device
                // Resetting the counter on each successful connection gives the next drop the full
                // five retries again.
                manager.reconnectAttempts = 0
                
                c_2.a.m("BleManager")
                c_2.a.b("🎉 BLE设备连接成功: ${gatt.device.name} (${gatt.device.address})")
                
                // 记录设备类型信息
                val deviceType = when(gatt.device.type) {
                    BluetoothDevice.DEVICE_TYPE_CLASSIC -> "经典蓝牙"
                    BluetoothDevice.DEVICE_TYPE_LE -> "BLE"
                    BluetoothDevice.DEVICE_TYPE_DUAL -> "双模"
                    else -> "未知"
                }
                c_2.a.m("BleManager")
                c_2.a.b("📱 设备类型: $deviceType")
                
                // 记录连接状态信息
                c_2.a.m("BleManager")
                c_2.a.b("🔗 连接状态: CONNECTED")
                
                // Read on disconnect to compute how long the link lived; a value of zero there
                // means no start time was recorded.
                manager.connectedTimestamp = System.currentTimeMillis()
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)
                manager.bleCallback?.onConnected(gatt.device)
                manager.bleCallback?.onStateChanged(BleState.CONNECTED)
                c_2.a.m("BleManager")
                c_2.a.b("开始发现GATT服务...")
                // The next step comes in onServicesDiscovered; this branch does not itself start
                // MTU or notification setup.
                gatt.discoverServices()
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                manager.isConnected = false
                manager.isConnecting = false
                manager.isSending = false
                // Queued and partially received packets are dropped, so nothing from the old link
                // carries over to the next one.
                manager.sendQueue.clear()
                manager.receivedPackets.clear()
                manager.activeServiceUuid = "000002FD-3C17-D293-8E48-14FE2E4DA212"

                // 清除CCCD就绪超时任务
                manager.cccdTimeoutTask?.let { manager.handler.removeCallbacks(it) }
                // Clearing the CCCD timeout task, its fired flag and its retry count means a later
                // connection starts the descriptor handshake from scratch.
                manager.cccdTimeoutTask = null
                manager.cccdReadyFired = false
                manager.cccdRetryCount = 0
                
                // The GATT is closed and the reference dropped, so the manager no longer holds a
                // closed GATT object.
                gatt.close()
                manager.bluetoothGatt = null

                // 检测 BLE 层配对信息丢失（status=8/15/137）
                if (status == 8 || status == 15 || status == 137) {
                    // onPairingInfoLost fires for statuses 8, 15 and 137, and it fires before
                    // onDisconnected.
                    c_2.a.m("BleManager")
                    c_2.a.j("BLE pairing info lost (status=$status): ${gatt.device.name}")
                    manager.bleCallback?.onPairingInfoLost(gatt.device)
                }
                
                // 记录连接存活时长
                val now = System.currentTimeMillis()
                // Example: connected at 1000 ms and dropped at 6000 ms gives 5000, while a zero
                // timestamp logs -1. The timestamp is then reset to 0 so a repeated disconnect
                // event can't reuse the old start time.
                val connectionDurationMs = if (manager.connectedTimestamp > 0) now - manager.connectedTimestamp else -1L
                manager.connectedTimestamp = 0L

                // 断开原因码映射
                val disconnectReason = when (status) {
                    // These labels only feed the log line; unlisted codes such as 15 or 137 are
                    // logged as UNKNOWN.
                    0 -> "SUCCESS(主动断开)"
                    8 -> "CONN_TIMEOUT(监督超时)"
                    19 -> "TERMINATE_PEER(远端断开)"
                    22 -> "TERMINATE_LOCAL(本端断开)"
                    34 -> "LMP_TIMEOUT"
                    62 -> "CONN_FAIL_ESTABLISH"
                    133 -> "GATT_ERROR"
                    else -> "UNKNOWN"
                }
                c_2.a.m("BleManager")
                c_2.a.j("BLE断开: status=$status($disconnectReason), 连接存活=${connectionDurationMs}ms, device=${gatt.device.name}")
                manager.bleCallback?.onDisconnected(gatt.device)
                manager.bleCallback?.onStateChanged(BleState.DISCONNECTED)
                // The limit is checked before the increment, so at most five retries are
                // scheduled. Attempts 1 to 5 wait 30000, 60000, 90000, 120000 and 150000 ms; once
                // five have been made, nothing is posted. If shouldReconnect is false, retries are
                // skipped and the counter is left unchanged.
                if (manager.shouldReconnect && manager.reconnectAttempts < 5) {
                    manager.reconnectAttempts++
                    // 退避间隔 30s/60s/90s/120s/150s
                    val reconnectDelay = manager.reconnectAttempts * 30000L
                    c_2.a.m("BleManager")
                    c_2.a.b("🔄 尝试重连 (第${manager.reconnectAttempts}次, 延迟=${reconnectDelay}ms)")
                    manager.handler.postDelayed(BleTaskRunnable(manager, 3), reconnectDelay)
                }
            }
        }
        

        // Runs for every newState, after the branch above, and passes the raw status.
        manager.bleCallback?.onConnectionStateChanged(gatt.device, status, newState)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        super.onServicesDiscovered(gatt, status)
        
        // The status is forwarded before it is checked, so listeners also see failed discoveries.
        manager.bleCallback?.onServicesDiscovered(status)
        
        if (status == BluetoothGatt.GATT_SUCCESS) {
            c_2.a.m("BleManager")
            c_2.a.b("✅ GATT服务发现成功")
            
            // 记录发现的服务和特征值
            val services = gatt.services
            c_2.a.m("BleManager")
            c_2.a.b("📋 发现 ${services.size} 个服务:")
            
            services.forEach { service ->
                c_2.a.m("BleManager")
                c_2.a.b("  🔧 服务UUID: ${service.uuid}")
                c_2.a.m("BleManager")
                c_2.a.b("    📝 特征值数量: ${service.characteristics.size}")
                
                service.characteristics.forEach { characteristic ->
                    c_2.a.m("BleManager")
                    c_2.a.b("      💎 特征值UUID: ${characteristic.uuid}")
                    c_2.a.m("BleManager")
                    c_2.a.b("        🔐 属性: ${manager.getCharacteristicProperties(characteristic.properties)}")
                }
            }
            
            manager.bleCallback?.onStateChanged(BleState.DISCOVERING)
            // 开始 MTU 协商
            c_2.a.m("BleManager")
            c_2.a.b("开始MTU协商...")
            manager.requestMtu(512)
            // enableNotifications 由 onMtuChanged 回调触发
        } else {
            // A failed discovery stops here, and neither the MTU nor notifications are requested.
            c_2.a.m("BleManager")
            c_2.a.c("GATT服务发现失败: status=$status")
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicRead(gatt, characteristic, status)
        
        // 优先分发到 pendingCharacteristicReads
        val value = if (status == BluetoothGatt.GATT_SUCCESS) characteristic.value else null
        // remove takes the waiting read callback out as it fires, so it runs at most once. On a
        // failed read it receives null rather than the characteristic's current value.
        val pendingCb = manager.pendingCharacteristicReads.remove(characteristic.uuid)
        pendingCb?.invoke(value)
        
        // 广播回调：仅在成功时通知
        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.bleCallback?.onCharacteristicRead(characteristic)
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        
        if (status == BluetoothGatt.GATT_SUCCESS) {
            c_2.a.m("BleManager")
            c_2.a.b("✅ 特征值写入成功: ${characteristic.uuid}, 数据: ${characteristic.value?.joinToString("") { "%02X".format(it) } ?: "null"}")
            // 记录实际编码后蓝牙发送内容
            // 优先使用 currentWritePacket（原始 chunk 数据），而非特征值的上一次值
            val txBytes = manager.currentWritePacket ?: characteristic.value ?: byteArrayOf()
            // The logged bytes are the chunk being written if one is set, otherwise the
            // characteristic's value, otherwise an empty array, so logTx never receives null.
            manager.logTx(txBytes, true)
            manager.bleCallback?.onCharacteristicWrite(characteristic)
            // The order within this block matters: the timeout is cancelled so it can't fire for a
            // finished packet, then the packet and isSending are cleared, and only then does
            // processSendQueue run for the next packet.
            manager.currentTimeoutTask?.let { manager.handler.removeCallbacks(it) }
            manager.currentTimeoutTask = null
            // 写入成功后，清除当前写入分片并处理下一包
            manager.currentWritePacket = null
            manager.isSending = false
            manager.processSendQueue()
        } else {
            c_2.a.m("BleManager")
            c_2.a.c("❌ 特征值写入失败: status=$status, uuid=${characteristic.uuid}")
            // 优先使用 currentWritePacket（原始 chunk 数据），否则用特征值
            val txBytes = manager.currentWritePacket ?: characteristic.value ?: byteArrayOf()
            manager.logTx(txBytes, false, "onCharacteristicWrite status=$status")
            // On failure the same bytes go to onDataSendFailed together with the GATT status, and
            // the queue then advances exactly as it does on success.
            manager.bleCallback?.onDataSendFailed(txBytes, status)
            manager.currentTimeoutTask?.let { manager.handler.removeCallbacks(it) }
            manager.currentTimeoutTask = null
            // 写失败时也需要推进队列，否则队列完全卡死
            manager.currentWritePacket = null
            manager.isSending = false
            manager.processSendQueue()
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        super.onCharacteristicChanged(gatt, characteristic, value)
        
        // 记录接收到的BLE数据
        manager.logRawRx(value)
        manager.bleCallback?.onCharacteristicChanged(characteristic, value)
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // currentMtu keeps its previous value when negotiation fails.
            manager.currentMtu = mtu
            c_2.a.m("BleManager")
            c_2.a.b("MTU协商成功: $mtu 字节")
            manager.bleCallback?.onMtuChanged(mtu)
            // MTU 协商成功后再启用 notifications
            manager.enableNotifications()
        } else {
            c_2.a.m("BleManager")
            // On failure enableNotifications is not called from here, so this path does not move
            // on toward READY.
            c_2.a.c("MTU协商失败: status=$status")
            manager.bleCallback?.onMtuChangeFailed(status)
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        super.onDescriptorWrite(gatt, descriptor, status)
        
        // 清除CCCD就绪超时任务
        manager.cccdTimeoutTask?.let { manager.handler.removeCallbacks(it) }
        // The timeout task is cancelled first, whatever the outcome, so it can't fire READY after
        // this write has been handled.
        manager.cccdTimeoutTask = null
        
        // 如果超时已经触发了READY，跳过重复触发
        if (manager.cccdReadyFired) {
            // This is a late write that arrived after the timeout. The flag is cleared so the
            // following descriptor write is handled normally, and this write's status is ignored.
            manager.cccdReadyFired = false
            c_2.a.m("BleManager")
            c_2.a.b("🔕 onDescriptorWrite 迟到（超时已触发 READY），跳过重复触发")
            return
        }
        
        if (status == BluetoothGatt.GATT_SUCCESS) {
            c_2.a.m("BleManager")
            c_2.a.b("✅ CCCD写入成功，通知已启用: ${descriptor.characteristic.uuid}")
            // CCCD写入成功，标记为已连接
            manager.isConnected = true
            manager.isConnecting = false
            manager.reconnectAttempts = 0
        } else {
            // CCCD写入失败：首次失败后重试，重试耗尽后再推进
            if (manager.cccdRetryCount < 1) {
                // Only one retry is allowed: a count of 0 becomes 1 and BleTaskRunnable kind 2 is
                // posted after 500 ms. A second failure, with the count at 1, falls through to the
                // READY step.
                manager.cccdRetryCount++
                c_2.a.m("BleManager")
                c_2.a.j("CCCD写入失败 (status=$status)，重试第${manager.cccdRetryCount}次")
                manager.handler.postDelayed(BleTaskRunnable(manager, 2), 500L)
                return  // 重试中，不执行后续逻辑
            }
            // 重试耗尽，兜底触发READY
            c_2.a.m("BleManager")
            c_2.a.c("CCCD写入失败 (status=$status)，重试耗尽，强制推进到 READY")
        }
        
        // 发送READY状态，跳过 00002a19 特征
        if (descriptor.characteristic.uuid.toString()
            .lowercase().startsWith("00002a19")
        ) {
            // 该特征的描述符写入不触发 READY
        } else {
            // The UUID is lowercased before the prefix test, so the match is case-insensitive.
            // Writes that failed and ran out of retries also reach this step.
            manager.bleCallback?.onStateChanged(BleState.READY)
        }
    }
}
