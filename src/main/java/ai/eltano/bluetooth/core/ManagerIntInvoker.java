/*
 * Turns a BluetoothManager and a fixed index into a two-argument callback. The callback takes an
 * Integer code and a String message and forwards them to one of twelve BluetoothManager static
 * handlers, passing the manager first. The index is chosen once at construction and never changes.
 */
package ai.eltano.bluetooth.core;

import kotlin.jvm.functions.Function2;

public final class ManagerIntInvoker implements Function2 {
    public final int index;
    public final BluetoothManager manager;

    /**
     * index is not range-checked: any value outside 0 to 10 reaches the default branch, the OTA
     * device info error handler.
     */
    public ManagerIntInvoker(BluetoothManager manager, int i) {
        this.index = i;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Both casts run before the switch, so every index needs an Integer first argument and a
        // String second. A null first argument throws NullPointerException on intValue.
        int intValue = ((Integer) object).intValue();
        String str = (String) object2;
        switch (this.index) {
            case 0:
                return BluetoothManager.onOtaProtocolTypeError(this.manager, intValue, str);
            case 1:
                return BluetoothManager.onLossDataCompletedError(this.manager, intValue, str);
            case 2:
                return BluetoothManager.onLossDataError(this.manager, intValue, str);
            case 3:
                return BluetoothManager.onFileListEndError(this.manager, intValue, str);
            case 4:
                return BluetoothManager.onResumeTransferError(this.manager, intValue, str);
            case 5:
                return BluetoothManager.onFullSyncError(this.manager, intValue, str);
            case 6:
                return BluetoothManager.handleFileValidFailure(this.manager, intValue, str);
            case 7:
                return BluetoothManager.onFileValidRequestError(this.manager, intValue, str);
            case 8:
                return BluetoothManager.onFileListRequestError(this.manager, intValue, str);
            case 9:
                return BluetoothManager.onStatusCallback(this.manager, intValue, str);
            case 10:
                return BluetoothManager.handleFileListContinue2(this.manager, intValue, str);
            // Index 11 and every value outside 0 to 10 end up here.
            default:
                return BluetoothManager.onOtaDeviceInfoError(this.manager, intValue, str);
        }
    }
}
