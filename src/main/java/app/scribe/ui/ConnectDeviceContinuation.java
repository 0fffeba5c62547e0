/*
 * Continuation object that lets runDfu in ScribeFirmwareViewModel suspend and later resume,
 * holding the view model together with the label and result that track its progress.
 */
package app.scribe.ui;

import ai.eltano.ui.scribe.ScribeFirmwareViewModel;

import android.bluetooth.BluetoothDevice;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectDeviceContinuation extends ContinuationImpl {
    public String address;
    public BluetoothDevice device;
    public boolean autoConnect;
    public Object result;
    public int label;
    public final ScribeFirmwareViewModel viewModel;

    public ConnectDeviceContinuation(ScribeFirmwareViewModel scribeFirmwareViewModel, kotlin.coroutines.Continuation continuation2) {
        super(continuation2);
        this.viewModel = scribeFirmwareViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit on label marks the call below as a resumption of this continuation
        // rather than a fresh start.
        this.label |= Integer.MIN_VALUE;
        // runDfu is re-entered with a null first argument, so it has to rely on the state held in
        // this object rather than on that argument.
        return this.viewModel.runDfu(null, this);
    }
}
