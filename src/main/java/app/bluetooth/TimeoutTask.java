/*
 * Carries out one of several delayed actions on a shared BlePeripheralWrapper, picked by the stage
 * fixed at construction. Stage 0 falls back from preBond to a fresh connect, and stages 1, 2 and 4
 * only advance the wrapper's queue. Stage 3 drops a link whose CCCD write timed out, stage 5
 * resets a stuck GATT operation, stage 6 enables the CCCD, and any other stage reconnects. Each
 * stage reads the wrapper's state when it runs, not when the task was created.
 */
package app.bluetooth;

import ai.eltano.bluetooth.core.PacketLogs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import kotlinx.coroutines.flow.MutableStateFlow;

import state.Logger2;
import state.SharedState;

import util.StringUtils;

public final class TimeoutTask implements Runnable {
    public final int stage;
    public final BlePeripheralWrapper wrapper;

    public TimeoutTask(BlePeripheralWrapper wrapper, int i) {
        this.stage = i;
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        BlePeripheralWrapper this_ = this.wrapper;
        switch (this.stage) {
            case 0:
                Logger2 logger23 = SharedState.DEFAULT_KEY;
                String tag3 = "BlePeripheralWrapper";
                logger23.tag(tag3);
                logger23.warn("preBond 超时(60000ms)，回退到 connectGatt");
                // Once the 60000 ms preBond wait has run out, cleanup is called before connect, so
                // the connectGatt fallback starts after the earlier attempt's cleanup.
                this_.cleanup();
                this_.connect();
                break;
            case 1:
                this_.processQueue();
                break;
            case 2:
                this_.processQueue();
                break;
            case 3:
                MutableStateFlow mutableConnectionState2 = this_.mutableConnectionState;
                BleConnectionState connectionState2 = (BleConnectionState) mutableConnectionState2.getValue();
                // getClass() throws NullPointerException if the flow holds null, so a null state
                // fails here rather than passing as not Connected.
                connectionState2.getClass();
                // Acts only while Connected; in any other state the task does nothing. If it acts,
                // notifyTimeout is cleared and the state becomes Disconnecting before
                // gatt.disconnect() runs; with no gatt, only the state changes.
                if (connectionState2 instanceof Connected) {
                    this_.notifyTimeout = null;
                    Logger2 logger32 = SharedState.DEFAULT_KEY;
                    String tag32 = "BlePeripheralWrapper";
                    logger32.tag(tag32);
                    logger32.error("CCCD 写入超时(15000ms)，主动断开连接");
                    BluetoothDevice it2 = this_.device;
                    mutableConnectionState2.setValue(new Disconnecting(it2));
                    BluetoothGatt it3 = this_.gatt;
                    if (it3 != null) {
                        it3.disconnect();
                    }
                    break;
                }
                break;
            case 4:
                this_.processQueue();
                break;
            case 5:
                // Only an operation still marked busy counts as timed out. The pending packet is
                // logged with a timeout=5000ms note before lastWritten is cleared, since clearing
                // first would lose it, and the queue is advanced last.
                if (this_.busy) {
                    Logger2 logger5 = SharedState.DEFAULT_KEY;
                    String tag5 = "BlePeripheralWrapper";
                    logger5.tag(tag5);
                    logger5.warn("GATT 操作超时，重置状态");
                    byte[] bArr = this_.lastWritten;
                    if (bArr != null) {
                        PacketLogs.INSTANCE.emitLog(this_.logger, PacketLogs.INSTANCE.buildTxLog(this_.debug, this_.device.getAddress(), bArr, false, "timeout=5000ms"));
                    }
                    this_.busy = false;
                    this_.lastWritten = null;
                    this_.processQueue();
                    break;
                }
                break;
            case 6:
                BlePeripheralWrapper.enableCccd(this_);
                break;
            default:
                Logger2 logger = SharedState.DEFAULT_KEY;
                String tag = "BlePeripheralWrapper";
                logger.tag(tag);
                // Reached for any stage outside 0 to 6: it logs the device's current bond state
                // and reconnects.
                logger.info(StringUtils.concatInt(this_.device.getBondState(), "配对重连: bondState="));
                this_.connect();
                break;
        }
    }
}
