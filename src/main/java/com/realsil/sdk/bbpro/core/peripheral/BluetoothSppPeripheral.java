/*
 * Connects a Bluetooth peripheral over an SPP transport layer, created on first use. startConnect
 * checks whether the target is already connected or connecting. It then posts a DispatchRunnable,
 * and connectDevice runs the blocking sequence: optional bonding, postConnectDevice, a bond check,
 * an optional SDP UUID refresh, and finally connectTransport. An ACTION_UUID receiver, registered
 * in the constructor and unregistered in destroy, wakes the SDP wait through connectLock when the
 * active device's UUIDs arrive.
 */
package com.realsil.sdk.bbpro.core.peripheral;

import app.dispatch2.DispatchRunnable;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.realsil.sdk.bbpro.core.Utils;
import com.realsil.sdk.bbpro.core.spp.SppTransportConnParams;
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayerConfig;
import com.realsil.sdk.core.bluetooth.utils.BluetoothHelper;
import com.realsil.sdk.core.compat.RtkContextCompat;
import com.realsil.sdk.core.logger.ZLogger;

public class BluetoothSppPeripheral extends BluetoothPeripheral {

    /**
     * Monitor for the SDP wait in fetchUuidsAndWait, signalled by InnerBroadcastReceiver.
     */
    public final Object connectLock = new Object();
    public SppTransportConnParams connParams;
    public InnerBroadcastReceiver uuidReceiver;

    public BluetoothSppPeripheral(Context context, String deviceAddress,
                                  PeripheralParameters params) {
        super(context, deviceAddress, params);

        registerUuidReceiver();
    }

    public final boolean connectTransport(SppTransportConnParams connParams) {
        // Same pattern as the GATT variant: report CONNECTING, switch the address, and fall back
        // to DISCONNECTED if the transport refuses.
        updateConnectionState(BluetoothGatt.STATE_CONNECTING);
        mDeviceAddress = connParams.getDeviceAddress();
        boolean connectResult = getTransportLayer().connect(connParams);
        if (!connectResult) {
            ZLogger.d(DBG, "peripheral connect failed");
            updateConnectionState(BluetoothGatt.STATE_DISCONNECTED);
        }
        return connectResult;
    }

    public synchronized SppTransportLayer getTransportLayer() {
        if (mTransportLayer == null) {
            TransportLayerConfig config = new TransportLayerConfig.Builder().build();
            mTransportLayer = new SppTransportLayer(mContext, config);
            mTransportLayer.register(mTransportCallback);
        }
        return (SppTransportLayer) mTransportLayer;
    }

    @Override
    public int getChannelType() {
        return 1;
    }

    @Override
    public int connect() {
        if (connParams != null) {
            return startConnect(connParams);
        }
        return super.connect();
    }

    /**
     * Returns 48 when the address cannot be resolved and 1 when a different device is connecting.
     * Otherwise it returns 0, whether the device was already connected, already connecting, or a
     * task was posted. connParams are stored before any of these checks.
     */
    public int startConnect(SppTransportConnParams connParams) {
        ZLogger.v(VDBG, connParams.toString());

        this.connParams = connParams;
        BluetoothDevice bluetoothDevice = getRemoteDevice(connParams.getDeviceAddress());

        if (bluetoothDevice == null) {
            return 48;
        }

        // An active device that is neither connected nor connecting falls through to a new connect
        // task.
        if (isActiveDevice(bluetoothDevice)) {
            if (isConnected()) {
                if (DBG) {
                    ZLogger.d("device " + BluetoothHelper.formatAddress(
                            bluetoothDevice.getAddress(), true) + " already connected");
                }
                updateConnectionState(BluetoothGatt.STATE_CONNECTED);
                return 0;
            } else if (mConnectionState == BluetoothGatt.STATE_CONNECTING) {
                if (DBG) {
                    ZLogger.d("device " + BluetoothHelper.formatAddress(
                            bluetoothDevice.getAddress(), true) + " is already in connecting");
                }
                return 0;
            }
        } else {
            // Another device in CONNECTING is disconnected and the call returns 1 without
            // connecting the new one. A later call is needed once the state has changed.
            if (mConnectionState == BluetoothGatt.STATE_CONNECTING) {
                if (DBG) {
                    ZLogger.d("old device " + BluetoothHelper.formatAddress(
                            bluetoothDevice.getAddress(), true) + " is already in connecting");
                }
                //disconnect old device firstly
                disconnect();
                return 1;
            }
        }

        /*connect procedure
         *1. create bond
         *2. post connect device
         *3. fresh uuid
         *4. call connectTransport() at the end
         * */
        postTask(new DispatchRunnable(this, bluetoothDevice, connParams,
                7));

        return 0;
    }

    public final void connectDevice(final BluetoothDevice device, final SppTransportConnParams params) {
        // Bonds first only if the params ask for it. The wait is capped at 15 seconds and its
        // result comes from re-checking the bond below.
        if (!isDeviceBonded(device) && params.isCreateBondBeforeConnection()) {
            createBondAndWait(device, params.getCreateBondTransport());
        }

        postConnectDevice(device);

        // Stops here when bonding did not complete, unless the params allow connecting regardless
        // of the bond result.
        if (!isDeviceBonded(device) && !params.isCreateConnectionIgnoreBondResult()) {
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        // An SDP refresh happens only when the cached UUIDs lack the wanted one and the params
        // allow refreshing. Example: the UUID is missing and isFreshUuid is false, so the
        // transport connect goes ahead on the cached UUIDs.
        if (!Utils.checkUuid(device.getUuids(), params.getUuid(), true) && params.isFreshUuid()) {
            fetchUuidsAndWait(device);
        }else {
            ZLogger.v("Utils.checkUuid(device.getUuids(), params.getUuid(), true)="+Utils.checkUuid(device.getUuids(), params.getUuid(), true));
            ZLogger.v("params.isFreshUuid()="+params.isFreshUuid());
        }
        connectTransport(params);
    }


    /**
     * Returns false only when SDP cannot be started. A 12-second timeout still returns true,
     * leaving the caller to find out at connect time whether the UUID arrived.
     */
    public final boolean fetchUuidsAndWait(BluetoothDevice device) {
        boolean bResult = device.fetchUuidsWithSdp();
        if (!bResult) {
            ZLogger.d(DBG, "fetchUuidsWithSdp failed");
            return bResult;
        }

        try {
            ZLogger.v(DBG, "SDP ...");
            synchronized (connectLock) {
                connectLock.wait(12000);
            }
        } catch (InterruptedException e) {
            ZLogger.w(e.getMessage());
        }

        return true;
    }

    @Override
    public void updateConnectionState(int newState) {

        super.updateConnectionState(newState);
    }

    /**
     * wakes the SDP wait when the active device's UUIDs arrive
     */
    public class InnerBroadcastReceiver extends BroadcastReceiver {

        private InnerBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_UUID.equals(intent.getAction())) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // A null device is dropped here explicitly, because isDeviceChanged alone would
                // accept it.
                if (device == null || isDeviceChanged(device)) {
                    return;
                }

                ZLogger.v(DBG, "ACTION_UUID：" + BluetoothHelper.dumpBluetoothDevice(device));
                synchronized (connectLock) {
                    connectLock.notifyAll();
                }
            }
        }
    }

    public final void registerUuidReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_UUID);
        uuidReceiver = new InnerBroadcastReceiver();
        RtkContextCompat.registerReceiver(mContext, uuidReceiver, filter);
    }

    public final void unregisterUuidReceiver() {
        try {
            // Unregistering throws when the receiver is not registered, for example on a second
            // destroy. The exception is caught and logged.
            mContext.unregisterReceiver(uuidReceiver);
        } catch (Exception e) {
            ZLogger.w(e.getMessage());
        }
    }

    @Override
    public void destroy() {
        // The base destroy removes the manager callbacks before the UUID receiver is released.
        super.destroy();

        unregisterUuidReceiver();
    }

}
