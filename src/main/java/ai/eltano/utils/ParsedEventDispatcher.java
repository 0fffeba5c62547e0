/*
 * Captures one ParsedEventData and forwards it, with each BluetoothCallback passed in, to a
 * SpeechRecordingManager battery notifier. Kind 0 uses the sync-battery path, and any other kind
 * uses the restore path. The same data object is reused for every callback.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.BluetoothCallback;
import ai.eltano.bluetooth.core.model.ParsedEventData;

import kotlin.jvm.functions.Function1;

public final class ParsedEventDispatcher implements Function1 {
    public final int kind;
    public final ParsedEventData data;

    public ParsedEventDispatcher(ParsedEventData data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        ParsedEventData data = this.data;
        BluetoothCallback callback = (BluetoothCallback) value;
        switch (kind) {
            case 0:
                return SpeechRecordingManager.notifySyncBattery(data, callback);
            default:
                return SpeechRecordingManager.notifyBatteryFromRestore(data, callback);
        }
    }
}
