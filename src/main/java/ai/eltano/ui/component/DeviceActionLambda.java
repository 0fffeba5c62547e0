/*
 * A Function2 with two modes, chosen by classId. Mode 0 comes from the first constructor and
 * repeats ComponentComposables.bluetoothDeviceCard with a BluetoothDevice, an index, a boolean,
 * two callbacks, a Modifier and a byte array. Any other value repeats
 * ButtonCompose.deviceActionButton with a DeviceInfo2, a ShapeProvider and a Function2. The Object
 * fields change meaning with the mode, and the two int fields feed the change flags differently in
 * each mode.
 */
package ai.eltano.ui.component;

import android.bluetooth.BluetoothDevice;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import shape.ShapeProvider;

import ui.sheet.state.ButtonCompose;
import ui.sheet.state.DeviceInfo2;

public final class DeviceActionLambda implements Function2 {
    /**
     * Set to 0 by the first constructor and 1 by the second; invoke treats anything non-zero as
     * mode 1.
     */
    public final int classId;
    /**
     * Holds a BluetoothDevice in mode 0 and a DeviceInfo2 in mode 1. $restartDelayMs and
     * $onDisconnect also switch type this way: a Function0 or ShapeProvider, and a byte[] or
     * Function2.
     */
    public final Object $connectedDevice;
    public final int $deviceIndex;
    public final boolean $logoResId;
    public final Function0 $isConnected;
    public final Object $restartDelayMs;
    public final Modifier $onConnect;
    public final Object $onDisconnect;
    /**
     * Holds the constructor's defaults argument in mode 0 and its changed argument in mode 1. In
     * both modes it is passed as the final int.
     */
    public final int $$changed;

    /**
     * The changed argument is dropped, so mode 0 always passes updateChangedFlags(1).
     */
    public DeviceActionLambda(BluetoothDevice device, int deviceIndex, boolean logoResId, Function0 isConnected, Function0 onDisconnect, Modifier modifier, byte[] data, int changed, int defaults) {
        this.classId = 0;
        this.$connectedDevice = device;
        this.$deviceIndex = deviceIndex;
        this.$logoResId = logoResId;
        this.$isConnected = isConnected;
        this.$restartDelayMs = onDisconnect;
        this.$onConnect = modifier;
        this.$onDisconnect = data;
        this.$$changed = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.$connectedDevice;
                Function0 function0 = (Function0) this.$restartDelayMs;
                byte[] data = (byte[]) this.$onDisconnect;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                ComponentComposables.bluetoothDeviceCard(bluetoothDevice, this.$deviceIndex, this.$logoResId, this.$isConnected, function0, this.$onConnect, data, (Composer) obj, updateChangedFlags, this.$$changed);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).getClass();
                // In mode 1, $deviceIndex supplies the flags: the low bit is set before
                // updateChangedFlags, so 6 becomes 7 and 7 stays 7.
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$deviceIndex | 1);
                // The fields are read back in the order the second constructor filled them, with
                // the casts reversing that constructor's parameter types.
                ButtonCompose.deviceActionButton(this.$isConnected, this.$onConnect, this.$logoResId, (DeviceInfo2) this.$connectedDevice, (ShapeProvider) this.$restartDelayMs, (Function2) this.$onDisconnect, (Composer) obj, updateChangedFlags2, this.$$changed);
                return Unit.INSTANCE;
        }
    }

    public DeviceActionLambda(Function0 isConnected, Modifier modifier, boolean logoResId, DeviceInfo2 deviceInfo, ShapeProvider shapeProvider, Function2 function2, int deviceIndex, int changed) {
        this.classId = 1;
        this.$isConnected = isConnected;
        this.$onConnect = modifier;
        this.$logoResId = logoResId;
        this.$connectedDevice = deviceInfo;
        this.$restartDelayMs = shapeProvider;
        this.$onDisconnect = function2;
        this.$deviceIndex = deviceIndex;
        this.$$changed = changed;
    }
}
