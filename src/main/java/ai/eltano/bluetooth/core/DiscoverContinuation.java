/*
 * Holds suspended state for ClassicBluetoothManager.cleanDuplicateBonds. Its fields keep a string,
 * an iterator, the current BluetoothDevice and an int across suspension points. invokeSuspend
 * resumes by calling that method again with this same continuation.
 */
package ai.eltano.bluetooth.core;

import android.bluetooth.BluetoothDevice;

import java.util.Iterator;

public final class DiscoverContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String L$0;
    public Iterator L$1;
    public BluetoothDevice L$2;
    public int I$0;
    public Object result;
    public int label;
    public final ClassicBluetoothManager this$0;

    public DiscoverContinuation(ClassicBluetoothManager classicBluetoothManager, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = classicBluetoothManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this call as a resumption, so the method continues
        // from the saved label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.cleanDuplicateBonds(null, this);
    }
}
