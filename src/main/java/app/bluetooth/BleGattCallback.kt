/*
 * Drives connection setup for one wrapper from Android GATT callbacks. On connect it either reuses
 * the bonded device's cached service table or runs service discovery, and both paths request an
 * MTU of 247. onMtuChanged then calls enableCccd, and onDescriptorWrite marks notifyReady and
 * updates readiness. On disconnect it schedules a reconnect from the retry budget, signals bond
 * recovery, or resets and publishes DisconnectedState. It changes the wrapper's shared fields
 * (failureCount, attempt, notifyTimeout, lastActivityTime and the characteristics) directly, while
 * read and write responses and delayed follow-ups are posted to the wrapper's handler.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import timber.log.Timber

class BleGattCallback(@JvmField val wrapper: BlePeripheralWrapper) : BluetoothGattCallback() {
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        Timber.tag("BlePeripheralWrapper").i("onConnectionStateChange: status=$status, newState=$newState, bondState=${wrapper.device.bondState}")
        // Only the connected and disconnected states are handled; any other newState is logged and
        // otherwise ignored.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Timber.tag("BlePeripheralWrapper").i("GATT 连接成功: ${wrapper.device.address}")
                // Reset only on a bonded connect, so the pairing retry budget carries across
                // reconnects until bonding completes.
                if (wrapper.device.bondState == BluetoothDevice.BOND_BONDED) {
                    wrapper.failureCount = 0
                }
                // Stamped here so the status 19 check on disconnect can measure how long the
                // connection lasted; for example a drop 3000 ms after this gives elapsed 3000,
                // which is under 5000, so recovery fires.
                wrapper.lastActivityTime = System.currentTimeMillis()
                wrapper.mutableConnectionState.value = Connected(wrapper.device)
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED)
                // 仅在已 bonded 且 GATT 回调有服务时跳过 discoverServices
                if (wrapper.device.bondState == BluetoothDevice.BOND_BONDED &&
                    !gatt.services.isNullOrEmpty()
                ) {
                    // The cached path needs both the main service and the write characteristic,
                    // while the notify characteristic may be null; if either required one is
                    // missing, control falls through to discoverServices.
                    val service = gatt.getService(wrapper.config.mainServiceUUID)
                    if (service != null) {
                        val writeChar = service.getCharacteristic(wrapper.config.writeCharacteristicUUID)
                        if (writeChar != null) {
                            val notifyChar = wrapper.config.notifyCharacteristicUUID?.let { uuid ->
                                service.getCharacteristic(uuid)
                            }
                            Timber.tag("BlePeripheralWrapper").i(
                                "缓存命中: service=${service.uuid}, write=${writeChar.uuid}, notify=${notifyChar?.uuid}"
                            )
                            // The return below skips discoverServices entirely, so the
                            // characteristics stored here are the only ones this connection uses.
                            wrapper.writeCharacteristic = writeChar
                            wrapper.notifyCharacteristic = notifyChar
                            gatt.requestMtu(247)
                            Timber.tag("BlePeripheralWrapper").i("使用缓存的服务表（跳过 discoverServices）")
                            // onMtuChanged（无论成功/失败）都会调用 enableCccd 完成 CCCD 写入
                            return
                        }
                    }
                }
                Timber.tag("BlePeripheralWrapper").i("无缓存或非 bonded，执行服务发现")
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.tag("BlePeripheralWrapper").i("GATT 断连: status=$status, bondState=${wrapper.device.bondState}")
                // 仅在未 bonded 时做状态机内重试
                if (status in listOf(15, 5, 22) && wrapper.device.bondState != BluetoothDevice.BOND_BONDED) {
                    // Retries happen while failureCount is 0, 1 or 2, so there are at most three;
                    // a fourth qualifying drop falls through to the normal disconnect handling
                    // below, and only a bonded connect resets the counter.
                    val currentFailureCount = wrapper.failureCount
                    if (currentFailureCount < 3) {
                        wrapper.failureCount++
                        Timber.tag("BlePeripheralWrapper").i("配对过程断连(status=$status)，2000ms 后重连 (retry=${wrapper.failureCount}/3)")
                        // Closing and returning here skips reset() and the DisconnectedState
                        // update, so observers keep the previous state while the delayed connect
                        // is pending on the handler.
                        gatt.close()
                        wrapper.handler.postDelayed({ wrapper.connect() }, 2000)
                        return
                    }
                }
                // bonded + status=137 (GATT_AUTH_FAIL) → 触发 bond 恢复
                if (wrapper.device.bondState == BluetoothDevice.BOND_BONDED && status == 137) {
                    Timber.tag("BlePeripheralWrapper").w("GATT status=137 (AUTH_FAIL) + BONDED，触发 bond 恢复")
                    wrapper.mutableReconnectSignal.tryEmit(Unit)
                }
                // bonded + status=19 (PEER_TERMINATE) + 短连接 → 触发 bond 恢复
                // 加时间门：距 lastActivityTime 5s 内断开才触发；否则忽略
                if (wrapper.device.bondState == BluetoothDevice.BOND_BONDED && status == 19) {
                    val elapsed = System.currentTimeMillis() - wrapper.lastActivityTime
                    // The check that lastActivityTime is above zero keeps a value that was never
                    // stamped from being read as a short connection.
                    if (wrapper.lastActivityTime > 0 && elapsed < 5000) {
                        Timber.tag("BlePeripheralWrapper").w("GATT status=19 (PEER_TERMINATE) + 短连接(${elapsed}ms) + BONDED，触发 bond 恢复")
                        wrapper.mutableReconnectSignal.tryEmit(Unit)
                    }
                }
                // Reset runs before close and before DisconnectedState is published, so anything
                // reacting to the new state sees the wrapper already cleared; the status 137 and
                // 19 cases also end here after signalling.
                wrapper.reset()
                gatt.close()
                wrapper.mutableConnectionState.value = DisconnectedState
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        // Returning on failure skips requestMtu, so no CCCD write follows and this discovery never
        // leads to the ready state.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Timber.tag("BlePeripheralWrapper").e("服务发现失败: status=$status")
            return
        }

        // 打印所有服务和特征
        gatt.services.forEach { service ->
            Timber.tag("BlePeripheralWrapper").i("📦 Service: ${service.uuid}")
            service.characteristics.forEach { char ->
                Timber.tag("BlePeripheralWrapper").i("   💎 Characteristic: ${char.uuid} props=0x${char.properties.toString(16)}")
            }
        }
        Timber.tag("BlePeripheralWrapper").i(
            "服务发现成功，查找目标: service=${wrapper.config.mainServiceUUID}, " +
                "write=${wrapper.config.writeCharacteristicUUID}, notify=${wrapper.config.notifyCharacteristicUUID}"
        )

        val service = gatt.getService(wrapper.config.mainServiceUUID)
        // A missing service is only logged; the lookups below then yield null characteristics and
        // the MTU request still goes out.
        if (service == null) {
            Timber.tag("BlePeripheralWrapper").e("目标服务未找到: ${wrapper.config.mainServiceUUID}")
        }
        wrapper.writeCharacteristic = service?.getCharacteristic(wrapper.config.writeCharacteristicUUID)
        wrapper.notifyCharacteristic = wrapper.config.notifyCharacteristicUUID?.let { uuid ->
            service?.getCharacteristic(uuid)
        }

        Timber.tag("BlePeripheralWrapper").i(
            "特征值查找结果: write=${wrapper.writeCharacteristic?.uuid}, notify=${wrapper.notifyCharacteristic?.uuid}"
        )

        // 请求 MTU 247，之后在 onMtuChanged 中写 Notify 的 CCCD
        gatt.requestMtu(247)
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        // MTU 成功或失败都继续执行 CCCD 写入，不因 MTU 失败中断服务发现
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Timber.tag("BlePeripheralWrapper").i("MTU 协商成功: $mtu")
        } else {
            Timber.tag("BlePeripheralWrapper").w("MTU 协商失败: status=$status, bondState=${wrapper.device.bondState}")
            // MTU 失败时同样处理异常 GATT 状态
            BlePeripheralWrapper.handleGattStatus(wrapper, status)
        }

        // 若 bondState==BONDING，延迟 300ms 再写 CCCD，让 bond 完成
        if (wrapper.device.bondState == BluetoothDevice.BOND_BONDING) {
            Timber.tag("BlePeripheralWrapper").i("配对进行中，等待配对完成后再写 CCCD...")
            val enableRunnable = object : Runnable {
                override fun run() {
                    BlePeripheralWrapper.enableCccd(wrapper)
                }
            }
            wrapper.handler.postDelayed(enableRunnable, 300)
            return
        }

        BlePeripheralWrapper.enableCccd(wrapper)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        val handler = wrapper.handler

        // 已就绪时不再走 CCCD 流程
        if (wrapper.mutableReady.value) {
            handler.post { wrapper.handleGattRecovery(status) }
            return
        }

        // CCCD 已响应，取消超时保护
        wrapper.notifyTimeout?.let { handler.removeCallbacks(it) }
        wrapper.notifyTimeout = null

        // Matched as a substring of the lowercased UUID string, so any characteristic whose UUID
        // contains that text counts; only characteristics that do not match set notifyReady.
        val isBatteryChar = descriptor.characteristic.uuid.toString().lowercase().contains("00002a19")

        if (status == BluetoothGatt.GATT_SUCCESS) {
            Timber.tag("BlePeripheralWrapper").i("CCCD 写入成功: ${descriptor.characteristic.uuid}")
            if (!isBatteryChar) {
                // 业务 Notify CCCD 成功 → 通知就绪
                wrapper.notifyReady = true
                wrapper.updateReadyState()
            }
            // 电池 Notify 成功 → 不影响 ready
        } else {
            // CCCD 失败 → 记日志 + 重试
            BlePeripheralWrapper.handleGattStatus(wrapper, status)

            // attempt is shared across the CCCD flow and is not reset in this class: at attempt 0
            // the first failure schedules enableCccd after 500 ms and sets attempt to 1, and a
            // second failure skips the retry.
            if (wrapper.attempt < 1) {  // 最多重试 1 次
                wrapper.attempt++
                Timber.tag("BlePeripheralWrapper").w("CCCD 写入失败(status=$status)，重试第${wrapper.attempt}次")
                handler.postDelayed({
                    BlePeripheralWrapper.enableCccd(wrapper)
                }, 500)
                return
            }
            Timber.tag("BlePeripheralWrapper").e("CCCD 写入失败，重试耗尽，强制推进到就绪")
            // Readiness is forced even on failure so this branch does not leave the connection
            // waiting; a failed battery descriptor leaves notifyReady untouched.
            if (!isBatteryChar) {
                wrapper.notifyReady = true
                wrapper.updateReadyState()
            }
        }
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        // Read and write results are posted so that onReadResponse and onWriteResponse run on the
        // handler's thread in arrival order, not on the thread that delivered the callback.
        wrapper.handler.post { wrapper.onReadResponse(status, characteristic) }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        wrapper.handler.post { wrapper.onWriteResponse(status, characteristic) }
    }

    /**
     * The older overload takes the value from the characteristic and drops the event when it is
     * null; unlike reads and writes, notifications go to handleNotification on the callback thread
     * without being posted.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        @Suppress("DEPRECATION")
        val value = characteristic.value ?: return
        BlePeripheralWrapper.handleNotification(wrapper, characteristic, value)
    }

    /**
     * The newer overload receives the bytes directly, so no null check is needed.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ) {
        BlePeripheralWrapper.handleNotification(wrapper, characteristic, value)
    }
}
