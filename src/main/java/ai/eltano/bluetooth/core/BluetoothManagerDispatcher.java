/*
 * A one-argument function that sends its argument to a static BluetoothManager handler chosen by
 * kind. Kind 0 casts to ParsedEventData for handleFileListData, 1 casts to OtaDeviceInfo for
 * handleOtaDeviceInfo, and any other kind casts to OtaProtocolType for handleOtaProtocolType. An
 * argument that does not match the cast for its kind throws ClassCastException.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.OtaDeviceInfo;
import ai.eltano.bluetooth.core.model.OtaProtocolType;
import ai.eltano.bluetooth.core.model.ParsedEventData;

import kotlin.jvm.functions.Function1;

public final class BluetoothManagerDispatcher implements Function1 {

    public final int kind;
    public final BluetoothManager manager;

    public BluetoothManagerDispatcher(BluetoothManager bluetoothManager, int i) {
        this.kind = i;
        this.manager = bluetoothManager;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        BluetoothManager manager = this.manager;
        switch (i) {
            case 0:
                return BluetoothManager.handleFileListData(manager, (ParsedEventData) obj);
            case 1:
                return BluetoothManager.handleOtaDeviceInfo(manager, (OtaDeviceInfo) obj);
            default:
                return BluetoothManager.handleOtaProtocolType(manager, (OtaProtocolType) obj);
        }
    }
}
