/*
 * Turns a fixed Bluetooth mode into a one-argument function. Each call receives a
 * BluetoothCallback and forwards it, together with the stored mode, to one of three
 * SpeechRecordingManager notifications. The kind code given at construction picks which one.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.BluetoothCallback;
import ai.eltano.bluetooth.core.BluetoothMode;

import kotlin.jvm.functions.Function1;

public final class BluetoothModeDispatcher implements Function1 {
    public final int kind;
    public final BluetoothMode mode;

    public BluetoothModeDispatcher(int kind, BluetoothMode mode) {
        this.kind = kind;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        BluetoothMode mode = this.mode;
        BluetoothCallback callback = (BluetoothCallback) value;
        // Kind 0 reaches the disconnect notification and kind 1 reaches scan stopped; every other
        // value, not just 2, reaches scan started.
        switch (kind) {
            case 0:
                return SpeechRecordingManager.notifyDeviceDisconnected(mode, callback);
            case 1:
                return SpeechRecordingManager.notifyScanStopped(mode, callback);
            default:
                return SpeechRecordingManager.notifyScanStarted(mode, callback);
        }
    }
}
