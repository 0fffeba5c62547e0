/*
 * Saved state for a suspended ScribeSyncCoordinator.resolveCheckpointPath call. invokeSuspend
 * stores the resume value and re-enters that method with this object.
 */
package ai.eltano.bluetooth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RecordContinuation extends ContinuationImpl {
    // Values kept across suspension points
    public long longValue;
    public String firstString;
    public Object result;
    public final ScribeSyncCoordinator coordinator;
    public int labelIndex;

    public RecordContinuation(ScribeSyncCoordinator scribeSyncCoordinator, ContinuationImpl continuation2) {
        super(continuation2);
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit leaves the lower bits intact and makes labelIndex negative, which
        // resolveCheckpointPath can test to reuse this object.
        this.labelIndex |= Integer.MIN_VALUE;
        return this.coordinator.resolveCheckpointPath(0L, null, this);
    }
}
