/*
 * Holds the Bluetooth Classic state shared by the concrete peripherals: bond, A2DP and HFP
 * handling around a transport layer that subclasses create. The constructor registers two
 * callbacks with the profile and Bluetooth manager singletons, and destroy removes them. Those
 * callbacks wake threads that block on bondLock, a2dpLock or hfpLock for up to 15 seconds in
 * createBondAndWait, connectA2dpProfile and connectHfpProfile. autoConnectA2dpPending links
 * autoConnectA2dp to the bond callback, so A2DP is requested once pairing completes. It is cleared
 * when the request is issued or the connection drops. Connection queries read the transport layer
 * and report disconnected while it is null.
 */
package com.realsil.sdk.bbpro.core.peripheral;

import app.dispatch2.ConnectA2dpTask;
import app.dispatch2.TaskRunner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.realsil.sdk.bbpro.core.BeeError;
import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.core.transportlayer.TransportLayer;
import com.realsil.sdk.core.bluetooth.BluetoothProfileCallback;
import com.realsil.sdk.core.bluetooth.BluetoothProfileManager;
import com.realsil.sdk.core.bluetooth.RtkBluetoothManager;
import com.realsil.sdk.core.bluetooth.RtkBluetoothManagerCallback;
import com.realsil.sdk.core.bluetooth.compat.BluetoothAdapterCompat;
import com.realsil.sdk.core.bluetooth.compat.BluetoothDeviceCompat;
import com.realsil.sdk.core.logger.ZLogger;

import java.util.List;
import java.util.Locale;

public abstract class BluetoothPeripheral extends Peripheral {

    /**
     * Monitor for createBondAndWait. notifyBondStateChanged signals it on BOND_BONDED, and on
     * BOND_NONE only while connecting.
     */
    public final Object bondLock = new Object();
    /**
     * Monitor for the A2DP waits in connectA2dpProfile. The profile callback signals it on both
     * connected and disconnected, so a waiter must re-read the state.
     */
    public final Object a2dpLock = new Object();
    public final Object hfpLock = new Object();
    /**
     * Set when A2DP was wanted but the device was not yet bonded. The bond callback acts on it
     * once the device reaches BOND_BONDED.
     */
    public boolean autoConnectA2dpPending = false;
    public final BluetoothProfileCallback profileCallback = new BluetoothProfileCallback() {

        @Override
        public void onA2dpStateChanged(BluetoothDevice device, int a2dpState) {
            super.onA2dpStateChanged(device, a2dpState);
            // isDeviceChanged is false for a null device, so null-device events are not filtered
            // here. It is true for every device while mDeviceAddress is null.
            if (isDeviceChanged(device)) {
                //ignore other devices
                return;
            }

            // Both outcomes wake the waiter because either one ends a pending connect. Other
            // states such as CONNECTING leave it waiting.
            if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (a2dpLock) {
                    a2dpLock.notifyAll();
                }
            } else if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (a2dpLock) {
                    a2dpLock.notifyAll();
                }
            }
        }

        @Override
        public void onHfpConnectionStateChanged(BluetoothDevice device, int hfpState) {
            super.onHfpConnectionStateChanged(device, hfpState);
            if (isDeviceChanged(device)) {
                //ignore other devices
                if (VDBG) {
                    ZLogger.v("ignore inactive device's hfp conn state update");
                }
                return;
            }

            if (hfpState == BluetoothProfile.STATE_CONNECTED) {
                notifyHfpConnectionChanged(true);
            } else if (hfpState == BluetoothProfile.STATE_DISCONNECTED) {
                notifyHfpConnectionChanged(false);
            }

        }
    };

    public final RtkBluetoothManagerCallback bluetoothManagerCallback = new RtkBluetoothManagerCallback() {

        @Override
        public void onBondStateChanged(BluetoothDevice device, int bondState) {
            super.onBondStateChanged(device, bondState);
            // Unlike the profile callback, this one drops a null device and also drops every event
            // while no address is set.
            if (!isActiveDevice(device)) {
                return;
            }

            int a2dpState = BluetoothProfileManager.getInstance()
                    .getConnectionState(BluetoothProfile.A2DP,
                            mDeviceAddress);
            // The reported bondState parameter is replaced by the device's current bond state, so
            // the rest of the method uses the live value.
            bondState = device.getBondState();
            ZLogger.v(String.format(Locale.US, "a2dpState=0x%02X, bondState=%d", a2dpState,
                    bondState));
            notifyBondStateChanged(bondState);
            // Example: pending is true and A2DP is disconnected, so bonding finishing triggers
            // connectA2dp. With A2DP already connected, nothing is requested and the pending flag
            // stays set.
            if (bondState == BluetoothDevice.BOND_BONDED
                    && autoConnectA2dpPending
                    && a2dpState != BluetoothProfile.STATE_CONNECTED) {
                ZLogger.d("auto connect a2dp when paired");
                connectA2dp(mDeviceAddress);
            }
        }

    };

    public final BluetoothAdapter bluetoothAdapter;

    public BluetoothPeripheral(Context context, String deviceAddress,
                               PeripheralParameters params) {
        super(context, deviceAddress, params);

        // Either singleton may be missing, so each is initialised first. Each callback is
        // registered only if the instance then exists.
        bluetoothAdapter = BluetoothAdapterCompat.getBluetoothAdapter(mContext);
        if (BluetoothProfileManager.getInstance() == null) {
            BluetoothProfileManager.initial(context);
        }
        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().addManagerCallback(profileCallback);
        }

        if (RtkBluetoothManager.getInstance() == null) {
            RtkBluetoothManager.initial(context);
        }
        if (RtkBluetoothManager.getInstance() != null) {
            RtkBluetoothManager.getInstance().addManagerCallback(bluetoothManagerCallback);
        }
    }

    /**
     * Acts only when A2DP is fully disconnected. Connecting or connected states are left alone. A
     * bonded device is connected now; otherwise the request is parked in autoConnectA2dpPending
     * for the bond callback.
     */
    public void autoConnectA2dp() {
        if (mDeviceAddress == null) {
            ZLogger.w("device is null, ignore connect request");
            return;
        }

        int a2dpState = BluetoothProfileManager.getInstance()
                .getConnectionState(BluetoothProfile.A2DP,
                        mDeviceAddress);
        BluetoothDevice btDevice = getRemoteDevice(mDeviceAddress);
        if (btDevice == null) {
            ZLogger.w("device is null, ignore connect request");
            return;
        }
        int bondState = btDevice.getBondState();
        ZLogger.v(DBG, String.format(Locale.US, "a2dpState=0x%02X, bondState=%d", a2dpState,
                bondState));

        if (a2dpState == BluetoothProfile.STATE_DISCONNECTED) {
            if (bondState == BluetoothDevice.BOND_BONDED) {
                ZLogger.v(DBG, "wait to connect a2dp");
                connectA2dp(mDeviceAddress);
            } else {
                ZLogger.d(DBG, "wait paired and then to connect a2dp");
                autoConnectA2dpPending = true;
            }
        }
    }

    /**
     * Treats a null device as not bonded. BOND_BONDING also counts as not bonded.
     */
    public boolean isDeviceBonded(BluetoothDevice device) {

        if (device == null) {
            return false;
        }

        int state = device.getBondState();
        return state == BluetoothDevice.BOND_BONDED;
    }

    @Override
    public BeeError disconnect() {
        //update connection state
        if (mConnectionState == BluetoothGatt.STATE_DISCONNECTED) {
            ZLogger.d("connection has already disconnected");
            // Re-reports DISCONNECTED so a caller still receives a state update even when nothing
            // has to be torn down.
            updateConnectionState(mConnectionState);
        } else {
            if (mTransportLayer == null) {
                ZLogger.d("SppTransportLayer has already been released");
            } else {
                // CONNECTED and CONNECTING both get a transport disconnect. DISCONNECTING only
                // refreshes the reported state. Any other transport state changes nothing.
                if (mTransportLayer.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
                    updateConnectionState(BluetoothGatt.STATE_DISCONNECTING);
                    mTransportLayer.disconnect();
                } else if (mTransportLayer.getConnectionState()
                        == BluetoothGatt.STATE_CONNECTING) {
                    updateConnectionState(BluetoothGatt.STATE_DISCONNECTING);
                    mTransportLayer.disconnect();
                } else if (mTransportLayer.getConnectionState()
                        == BluetoothGatt.STATE_DISCONNECTING) {
                    updateConnectionState(BluetoothGatt.STATE_DISCONNECTING);
                }
            }
        }

        return new BeeError(0);
    }

    /**
     * Blocks the caller for up to 15 seconds per wait and can wait twice. If an in-progress
     * connect has not ended in CONNECTED, a new connect request is still issued.
     */
    public void connectA2dpProfile() {

        int a2dpState = BluetoothProfileManager.getInstance()
                .getConnectionState(BluetoothProfile.A2DP,
                        mDeviceAddress);
        if (BluetoothProfile.STATE_CONNECTED == a2dpState) {
            ZLogger.v("A2DP already connected");
            return;
        } else if (BluetoothProfile.STATE_CONNECTING == a2dpState) {
            ZLogger.d(DBG, "A2DP already connecting..., wait create A2DP result");
            synchronized (a2dpLock) {
                try {
                    // A timed wait with no loop: a notify, a timeout or a spurious wakeup all
                    // continue. The state is therefore queried again below instead of being
                    // assumed.
                    a2dpLock.wait(15000);
                } catch (InterruptedException e) {
                    ZLogger.w(e.getMessage());
                }
            }
            a2dpState = BluetoothProfileManager.getInstance()
                    .getConnectionState(BluetoothProfile.A2DP,
                            mDeviceAddress);
            if (BluetoothProfile.STATE_CONNECTED == a2dpState) {
                ZLogger.d(VDBG, "A2DP Connected");
                return;
            } else {
                ZLogger.v(DBG, String.format("a2dpState = 0x%02X", a2dpState));
            }
        } else {
            ZLogger.v(VDBG, String.format("a2dpState = 0x%02X", a2dpState));
        }

        // Reached for DISCONNECTED and DISCONNECTING, and for a CONNECTING attempt that did not
        // end connected.
        boolean result = BluetoothProfileManager.getInstance().connectA2dpSource(mDeviceAddress);
        if (!result) {
            ZLogger.w("connect A2DP failed");
        } else {
            ZLogger.v(VDBG, "wait create A2DP result");
            synchronized (a2dpLock) {
                try {
                    a2dpLock.wait(15000);
                } catch (InterruptedException e) {
                    ZLogger.w(e.getMessage());
                }
            }

            a2dpState = BluetoothProfileManager.getInstance()
                    .getConnectionState(BluetoothProfile.A2DP,
                            mDeviceAddress);
            ZLogger.v(VDBG, String.format("a2dpState = 0x%02X", a2dpState));

            // Failure is only logged; callers get no result from this method.
            if (BluetoothProfile.STATE_CONNECTED != a2dpState) {
                ZLogger.w(DBG, "A2DP connect failed");
            }
        }
    }

    /**
     * needCreateHfpLink stays false only when HFP is connected, or becomes connected during the
     * wait on hfpLock. hfpLock is signalled through notifyHfpConnectionChanged.
     */
    public void connectHfpProfile() {
        boolean needCreateHfpLink = false;
        int hfpState = BluetoothProfileManager.getInstance()
                .getConnectionState(BluetoothProfile.HEADSET,
                        mDeviceAddress);

        if (BluetoothProfile.STATE_CONNECTED == hfpState) {
            ZLogger.v("HFP already connected");
        } else if (BluetoothProfile.STATE_CONNECTING == hfpState) {
            ZLogger.d(DBG, "HFP already connecting..., wait create hfp result");
            synchronized (hfpLock) {
                try {
                    hfpLock.wait(15000);
                } catch (InterruptedException e) {
                    ZLogger.w(e.getMessage());
                }
            }

            hfpState = BluetoothProfileManager.getInstance()
                    .getConnectionState(BluetoothProfile.HEADSET,
                            mDeviceAddress);

            ZLogger.v(VDBG, String.format("hfpState = 0x%02X", hfpState));

            if (BluetoothProfile.STATE_CONNECTED != hfpState) {
                ZLogger.d("hfp back connect failed");
                needCreateHfpLink = true;
            }
        } else {
            needCreateHfpLink = true;
        }

        if (needCreateHfpLink) {
            ZLogger.v(VDBG, String.format("hfpState = 0x%02X", hfpState));

            boolean result = BluetoothProfileManager.getInstance().connectHfpAg(mDeviceAddress);
            if (!result) {
                ZLogger.w("connect Hfp failed");
            } else {
                ZLogger.v(VDBG, "wait create hfp result");
                // The state is read once right after the request, with no wait on hfpLock. The
                // outcome is only logged.
                hfpState = BluetoothProfileManager.getInstance()
                        .getConnectionState(BluetoothProfile.HEADSET,
                                mDeviceAddress);
                ZLogger.v(VDBG, String.format("hfpState = 0x%02X", hfpState));
                if (BluetoothProfile.STATE_CONNECTED != hfpState) {
                    ZLogger.d("hfp connect failed");
                }
            }
        }
    }

    @Override
    public int getConnectState() {
        // A null transport layer, whether not yet created or released, reads as disconnected. The
        // two methods below follow the same rule.
        if (mTransportLayer == null) {
            return BluetoothGatt.STATE_DISCONNECTED;
        }
        return mTransportLayer.getConnectionState();
    }

    /**
     * Returns null for an empty address, a missing adapter, or any exception from the adapter. An
     * invalid address is one such case, since BluetoothAdapter.getRemoteDevice throws
     * IllegalArgumentException.
     */
    public BluetoothDevice getRemoteDevice(String deviceAddress) {

        if (TextUtils.isEmpty(deviceAddress)) {
            ZLogger.w("address can not null or empty");
            return null;
        }

        if (bluetoothAdapter == null) {
            ZLogger.w("mBluetoothAdapter == null");
            return null;
        }

        BluetoothDevice remoteDevice = null;
        try {
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }

        return remoteDevice;
    }

    /**
     * Null device or no current address gives false. Otherwise the result is true only when the
     * addresses match exactly as strings.
     */
    public boolean isActiveDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        if (mDeviceAddress == null) {
            return false;
        }
        return mDeviceAddress.equals(device.getAddress());
    }

    @Override
    public boolean isConnected() {
        if (mTransportLayer == null) {
            return false;
        }
        return mTransportLayer.isConnected();
    }

    /**
     * The reverse of isActiveDevice except for a null device, which counts as unchanged. With no
     * current address every device counts as changed.
     */
    public boolean isDeviceChanged(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        if (mDeviceAddress != null) {
            return !mDeviceAddress.equals(device.getAddress());
        }

        return true;
    }

    @Override
    public boolean isDisConnected() {
        if (mTransportLayer == null) {
            return true;
        }
        return mTransportLayer.isDisConnected();
    }

    /**
     * Always returns true, whether or not bonding succeeded, so callers re-check isDeviceBonded. A
     * failed createBond still goes on to wait.
     */
    public boolean createBondAndWait(BluetoothDevice device, int transport) {
        boolean bResult = BluetoothDeviceCompat.createBond(device, transport);
        if (!bResult) {
            if (VDBG) {
                ZLogger.d("createBond failed, maybe need to confirm pair dialog");
            }
        }

        try {
            synchronized (bondLock) {
                // The bond check and the wait share one bondLock block. notifyBondStateChanged
                // also takes that lock, so a BONDED signal cannot land between the check and the
                // wait.
                if (!isDeviceBonded(device)) {
                    ZLogger.v(VDBG, "wait bond result");
                    bondLock.wait(15000);
                } else {
                    ZLogger.v(VDBG, "device bond success");
                }
            }
        } catch (InterruptedException e) {
            ZLogger.w(e.getMessage());
        }

        return true;
    }

    /**
     * A2DP then HFP, one after another on the calling thread, so this can block for tens of
     * seconds.
     */
    public final void connectProfilesIfBonded(BluetoothDevice device) {
        if (isDeviceBonded(device)) {
            ZLogger.v("connect necessary profiles");
            connectA2dpProfile();
            connectHfpProfile();
        } else {
            ZLogger.v(DBG, "device not bonded");
        }
    }

    public void connectA2dp(String address) {
        // Cleared before the null check, so even a null address cancels a pending auto-connect.
        autoConnectA2dpPending = false;

        if (address == null) {
            return;
        }

        try {
            //connect a2dp on the main thread after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new ConnectA2dpTask(address, 7),
                    1000L);
        } catch (Exception e) {
            ZLogger.w(e.toString());
        }
    }

    public final void notifyHfpConnectionChanged(boolean connected) {
        synchronized (hfpLock) {
            hfpLock.notifyAll();
        }

        synchronized (mCallbackLock) {
            if (mCallbacks == null || mCallbacks.isEmpty()) {
                ZLogger.v(VDBG, "no callback registered");
                return;
            }
            // Callbacks run while mCallbackLock is held, so a callback that blocks holds up
            // registration changes.
            for (PeripheralCallback peripheralCallback : (List<PeripheralCallback>) mCallbacks) {
                peripheralCallback.onHfpConnectionStateChanged(this, connected);
            }
        }
    }

    public void notifyBondStateChanged(int state) {
        // BOND_BONDING is ignored. BOND_NONE ends a bond wait only during a connect attempt.
        if (state == BluetoothDevice.BOND_BONDED) {
            synchronized (bondLock) {
                bondLock.notifyAll();
            }
        } else if (state == BluetoothDevice.BOND_NONE) {
            synchronized (bondLock) {
                if (mConnectionState == BluetoothGatt.STATE_CONNECTING) {
                    bondLock.notifyAll();
                }
            }
        }
    }

    @Override
    public void updateConnectionState2(int newState) {
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // Dropping the pending flag on disconnect keeps a later bond event from starting A2DP
            // for a session that has ended.
            autoConnectA2dpPending = false;
        }

        super.updateConnectionState2(newState);
    }

    @Override
    public BeeError sendVendorCommand(Command cmd) {
        // isDisConnected is true when the transport is null, so the else branch always has a
        // transport. Codes: 32 when disconnected, 0 when sent, 1 with a message when the transport
        // rejects it.
        if (isDisConnected()) {
            return new BeeError(32);
        } else {
            if (mTransportLayer.sendCommand(cmd)) {
                return new BeeError(0);
            } else {
                return new BeeError(1, "send Cmd failed");
            }
        }
    }

    @Override
    public void destroy() {
        // Removing the callbacks stops the singletons from calling into a destroyed peripheral.
        super.destroy();
        if (BluetoothProfileManager.getInstance() != null) {
            BluetoothProfileManager.getInstance().removeManagerCallback(profileCallback);

        }
        if (RtkBluetoothManager.getInstance() != null) {
            RtkBluetoothManager.getInstance().removeManagerCallback(bluetoothManagerCallback);
        }
    }

    public void postConnectDevice(final BluetoothDevice device) {
        postTask(new TaskRunner(17, this, device));
    }

    public static void connectA2dpSource(String address) {
        ZLogger.v(VDBG, "connect a2dp");
        boolean isSuccess = BluetoothProfileManager.getInstance().connectA2dpSource(address);
        ZLogger.d(DBG, "connectA2dpSource:" + isSuccess);
    }
}
