/*
 * Packs a receiver, a long, two ints and an extra object into a two-argument callback that invoke
 * routes by index to one of three targets. Indexes 0 and 1 come from the six-argument constructor.
 * They pass the stored values, then the callback's Integer code and String message, to a
 * BluetoothManager handler. Index 2 is set by the five-argument constructor and draws a composable
 * from the same stored fields.
 */
package ai.eltano.bluetooth.core;

import kotlin.jvm.functions.Function2;

public final class ConnectionActionInvoker implements Function2 {
    public final int index;
    public final Object owner;
    public final long delayMillis;
    public final int flags;
    public final int mask;
    public final Object argument;

    /**
     * index comes from the last parameter, so callers choose case 0 or 1 here; j, i and i2 land in
     * delayMillis, flags and mask in that order.
     */
    public ConnectionActionInvoker(BluetoothManager manager, long j, int i, int i2, FrameTracker frameTracker, int i3) {
        this.index = i3;
        this.owner = manager;
        this.delayMillis = j;
        this.flags = i;
        this.mask = i2;
        this.argument = frameTracker;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.index) {
            case 0:
                // For cases 0 and 1 the first argument must be an Integer and the second a String,
                // or the casts throw ClassCastException.
                return BluetoothManager.onMissingFramesError((BluetoothManager) this.owner, this.delayMillis, this.flags, this.mask, (FrameTracker) this.argument, ((Integer) object).intValue(), (String) object2);
            case 1:
                return BluetoothManager.onMissingFramesCallback((BluetoothManager) this.owner, this.delayMillis, this.flags, this.mask, (FrameTracker) this.argument, ((Integer) object).intValue(), (String) object2);
            default:
                ((Integer) object2).getClass();
                g4.b_2.a((u4.k_2) this.owner, (androidx.compose.ui.Modifier) this.argument, this.delayMillis, (androidx.compose.runtime.Composer) object, d5.t_2.G(this.flags | 1), this.mask);
                return kotlin.Unit.INSTANCE;
        }
    }

    public ConnectionActionInvoker(u4.k_2 owner, androidx.compose.ui.Modifier argument, long delayMillis, int flags, int mask) {
        // Objects built by this constructor always take the composable branch of invoke.
        this.index = 2;
        this.owner = owner;
        this.argument = argument;
        this.delayMillis = delayMillis;
        this.flags = flags;
        this.mask = mask;
    }
}
