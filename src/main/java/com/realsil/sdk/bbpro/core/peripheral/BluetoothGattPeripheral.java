/*
 * Connects a Bluetooth peripheral over a GATT transport layer, which is created on first use and
 * registered with the shared transport callback. connect() uses the stored connParams when present
 * and otherwise defers to the base class. startConnect records the params and the address, then
 * posts a TaskRunner instead of connecting inline. connectProcedure and connectWithParams do the
 * synchronous connect and move the state back to disconnected if the transport refuses.
 */
package com.realsil.sdk.bbpro.core.peripheral;

import app.dispatch2.TaskRunner;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.realsil.sdk.bbpro.core.gatt.GattTransportConnParams;
import com.realsil.sdk.bbpro.core.gatt.GattTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerConfig;
import com.realsil.sdk.core.logger.ZLogger;

public class BluetoothGattPeripheral extends BluetoothPeripheral {
    public GattTransportConnParams connParams;

    public BluetoothGattPeripheral(Context context, String deviceAddress, PeripheralParameters params) {
        super(context, deviceAddress, params);
    }

    public final boolean connectWithParams(GattTransportConnParams connParams) {
        // CONNECTING is reported before the transport call. Listeners therefore see the attempt
        // begin even when connect returns false at once.
        updateConnectionState(BluetoothGatt.STATE_CONNECTING);
        mDeviceAddress = connParams.getDeviceAddress();
        boolean connectResult = getTransportLayer().connect(connParams);
        if (!connectResult) {
            ZLogger.d("peripheral connect failed");
            // Without this reset a refused connect would leave the peripheral stuck in CONNECTING.
            // mDeviceAddress keeps the new address either way.
            updateConnectionState(BluetoothGatt.STATE_DISCONNECTED);
        }
        return connectResult;
    }

    public final void connectProcedure(final GattTransportConnParams connParams) {
        // The flag is true only while connectWithParams runs on this thread. A startConnect from
        // another thread in that window takes the early-return branch.
        connectProcedureRunning = true;
        connectWithParams(connParams);
        connectProcedureRunning = false;
    }

    public synchronized GattTransportLayer getTransportLayer() {
        // Synchronized lazy creation makes concurrent callers share one transport layer,
        // registered with the callback only once.
        if (mTransportLayer == null) {
            TransportLayerConfig config = new TransportLayerConfig.Builder().build();
            mTransportLayer = new GattTransportLayer(mContext, config);
            mTransportLayer.register(mTransportCallback);
        }
        return (GattTransportLayer) mTransportLayer;
    }

    @Override
    public int getChannelType() {
        return 0;
    }

    @Override
    public int connect() {
        if (connParams != null) {
            return startConnect(connParams);
        }
        return super.connect();
    }

    public int startConnect(final GattTransportConnParams connParams) {
        // Example: while a connect to address A runs, a request for A returns 0 and a request for
        // B returns 1. Neither stores the params nor posts a task.
        if (connectProcedureRunning) {
            ZLogger.w("connectProcedureRunning is true");
            if (connParams.getDeviceAddress().equals(mDeviceAddress)) {
                return 0;
            }

            return 1;
        }

        this.connParams = connParams;
        mDeviceAddress = connParams.getDeviceAddress();

        postTask(new TaskRunner(16, this, connParams));
        return 0;
    }
}
