/*
 * Saved suspension state for BluetoothManager.processReceivedData. Its fields keep the received
 * data, a long and the resume label across a suspension. invokeSuspend re-enters that method with
 * this object.
 */
package ai.eltano.bluetooth.core;

public final class ProcessReceivedDataContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public final BluetoothManager manager;
    public ReceivedData receivedData;
    public long savedLong;
    public Object result;
    public int label;

    public ProcessReceivedDataContinuation(BluetoothManager bluetoothManager, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.manager = bluetoothManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the label as a resume, so the callee reuses this continuation
        // and reads its state from the fields. For example, label 1 becomes 0x80000001. Null is
        // passed because the data is restored from receivedData.
        this.label |= Integer.MIN_VALUE;
        return this.manager.processReceivedData(null, this);
    }
}
