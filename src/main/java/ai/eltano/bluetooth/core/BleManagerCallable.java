/*
 * A zero-argument function whose kind selects which static BleManager delegate is called for the
 * captured manager. Kind 0 gives bluetoothManagerDelegate, 1 gives bluetoothAdapterDelegate, and
 * any other value gives bluetoothLeScannerDelegate.
 */
package ai.eltano.bluetooth.core;

public final class BleManagerCallable implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final BleManager manager;

    public BleManagerCallable(BleManager bleManager, int i) {
        this.kind = i;
        this.manager = bleManager;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        BleManager manager = this.manager;
        // Every kind other than 0 or 1, including negative values, falls to the scanner branch.
        switch (i) {
            case 0:
                return BleManager.bluetoothManagerDelegate(manager);
            case 1:
                return BleManager.bluetoothAdapterDelegate(manager);
            default:
                return BleManager.bluetoothLeScannerDelegate(manager);
        }
    }
}
