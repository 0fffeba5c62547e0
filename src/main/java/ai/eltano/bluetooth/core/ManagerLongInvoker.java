/*
 * Captures a long id and a BluetoothManager as a two-argument callback. It forwards the Integer
 * code and String message, with the id first, to one of four file-transfer handlers chosen by
 * index.
 */
package ai.eltano.bluetooth.core;

import kotlin.jvm.functions.Function2;

public final class ManagerLongInvoker implements Function2 {
    public final int index;
    public final long id;
    public final BluetoothManager manager;

    /**
     * This constructor always sets index 1, routing invoke to onFileStatusCallback.
     */
    public ManagerLongInvoker(long j, BluetoothManager manager) {
        this.index = 1;
        this.id = j;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The casts run before the switch, so a non-Integer first or non-String second argument
        // fails for every index.
        int intValue = ((Integer) object).intValue();
        String str = (String) object2;
        switch (this.index) {
            case 0:
                return BluetoothManager.onStartFileTransferError(this.id, this.manager, intValue, str);
            case 1:
                return BluetoothManager.onFileStatusCallback(this.id, this.manager, intValue, str);
            case 2:
                return BluetoothManager.onRecordFileValidResult(this.id, this.manager, intValue, str);
            default:
                // Any index other than 0, 1 or 2, including negatives, completes the file
                // transfer.
                return BluetoothManager.completeFileTransfer2(this.id, this.manager, intValue, str);
        }
    }

    public ManagerLongInvoker(BluetoothManager manager, long j, int i) {
        this.index = i;
        this.manager = manager;
        this.id = j;
    }
}
