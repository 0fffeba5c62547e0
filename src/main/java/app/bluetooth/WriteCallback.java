/*
 * Handles the completion of a GATT characteristic write for the BlePeripheralWrapper that issued
 * it, using the status code and characteristic captured at construction. The constructor always
 * sets branch 0, so every instance runs the write-result path. That path stops the operation
 * timeout, marks the wrapper idle, logs the packet as sent or failed, may request a bond-recovery
 * reconnect, and then clears lastWritten and moves the wrapper's queue on.
 */
package app.bluetooth;

import ai.eltano.bluetooth.core.Logger;
import ai.eltano.bluetooth.core.PacketLogs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import state.Logger2;
import state.SharedState;

import kotlin.Unit;

import util.StringUtils;

public final class WriteCallback implements Runnable {
    public final int branch;
    public final Object owner;
    public final int code;
    public final Object callback;
    public final Object payload;

    public WriteCallback(BlePeripheralWrapper wrapper, int code, BleGattCallback callback, BluetoothGattCharacteristic characteristic) {
        this.branch = 0;
        this.owner = wrapper;
        this.code = code;
        this.callback = callback;
        this.payload = characteristic;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                WriteCallback writeCallback2 = this;
                BlePeripheralWrapper wrapper = (BlePeripheralWrapper) writeCallback2.owner;
                BleGattCallback gattCallback = (BleGattCallback) writeCallback2.callback;
                // Cancelling the timeout and clearing busy first means that a stage-5 TimeoutTask
                // which still fires, and which acts only while busy is true, finds nothing to
                // reset.
                wrapper.cancelOpTimeout();
                BluetoothDevice device = wrapper.device;
                wrapper.busy = false;
                int status = writeCallback2.code;
                if (status != 0) {
                    Logger2 logger4 = SharedState.DEFAULT_KEY;
                    logger4.tag("BlePeripheralWrapper");
                    logger4.error("特征值写入失败: status=" + status);
                    BlePeripheralWrapper peripheral = gattCallback.wrapper;
                    Logger logger2 = peripheral.logger;
                    boolean noResponse = peripheral.debug;
                    String address = peripheral.device.getAddress();
                    // The logged bytes fall back from lastWritten to the characteristic's current
                    // value and then to an empty array, so the failure log always has a non-null
                    // payload.
                    byte[] value = peripheral.lastWritten;
                    if (value == null) {
                        value = ((BluetoothGattCharacteristic) writeCallback2.payload).getValue();
                        if (value == null) {
                            value = new byte[0];
                        }
                    }
                    PacketLogs.emitLog(logger2, PacketLogs.buildTxLog(noResponse, address, value, false, StringUtils.concatInt(status, "onCharacteristicWrite status=")));
                    // Status 5 or 15 (Android's insufficient authentication or insufficient
                    // encryption) on a device in bond state 12 (BOND_BONDED) emits on
                    // mutableReconnectSignal; any other failure status is only logged.
                    if ((status == 5 || status == 15) && device.getBondState() == 12) {
                        Logger2 logger = SharedState.DEFAULT_KEY;
                        logger.tag("BlePeripheralWrapper");
                        logger.warn("写入 status=" + status + " + BONDED，触发 bond 恢复");
                        wrapper.mutableReconnectSignal.tryEmit(Unit.INSTANCE);
                    }
                } else {
                    byte[] value2 = wrapper.lastWritten;
                    if (value2 != null) {
                        Logger logger3 = wrapper.logger;
                        PacketLogs.emitLog(logger3, PacketLogs.buildTxLog(wrapper.debug, wrapper.device.getAddress(), value2, true, null));
                    }
                }
                // Both outcomes clear lastWritten and call processQueue, so the queue is advanced
                // after a failed write as well as after a successful one.
                wrapper.lastWritten = null;
                wrapper.processQueue();
                break;
            }
            default:
                // Branch 1 was an R8-merged library Runnable (Firebase datatransport's Uploader.upload
                // step), not served here and built by no caller: left out.
                throw new IllegalStateException("WriteCallback has no branch " + this.branch);
        }
    }
}
