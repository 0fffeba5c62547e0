/*
 * A two-argument function that captures a long id at construction. invoke casts its arguments to
 * Integer and String and passes them with that id to the static
 * BluetoothManager.triggerFullRetransmit. A null first argument throws NullPointerException on
 * unboxing.
 */
package ai.eltano.bluetooth.core;

public final class LongArgBiFunction implements kotlin.jvm.functions.Function2 {

    public final long $gapRecordSessionId;

    public LongArgBiFunction(long j) {
        this.$gapRecordSessionId = j;
    }

    @Override
    public final Object invoke(Object num, Object str) {
        return BluetoothManager.triggerFullRetransmit(((Integer) num).intValue(), this.$gapRecordSessionId, (String) str);
    }
}
