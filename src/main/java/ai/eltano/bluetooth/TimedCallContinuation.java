/*
 * Saved state for a suspended ScribeSyncCoordinator.promoteRecording call, holding a long, three
 * strings and two flags.
 */
package ai.eltano.bluetooth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedCallContinuation extends ContinuationImpl {
    // Values kept across suspension points
    public long longValue;
    public String firstString;
    public String secondString;
    public String thirdString;
    public boolean firstFlag;
    public boolean secondFlag;
    public Object result;
    public final ScribeSyncCoordinator coordinator;
    public int labelIndex;

    public TimedCallContinuation(ScribeSyncCoordinator scribeSyncCoordinator, ContinuationImpl continuation2) {
        super(continuation2);
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the resume value where the re-entered promoteRecording can read it.
        this.result = obj;
        // The sign bit keeps the lower bits and makes labelIndex negative, which promoteRecording
        // can test to reuse this object.
        this.labelIndex |= Integer.MIN_VALUE;
        return this.coordinator.promoteRecording(0L, null, false, null, null, false, this);
    }
}
