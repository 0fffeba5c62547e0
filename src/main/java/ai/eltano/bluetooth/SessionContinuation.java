/*
 * Saved state for a suspended ScribeSyncCoordinator.resolveQueueRecordingPath call, including up
 * to two strings and a long.
 */
package ai.eltano.bluetooth;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {
    // Values kept across suspension points
    public long longValue;
    public String firstString;
    public String secondString;
    public Object result;
    public final ScribeSyncCoordinator coordinator;
    public int labelIndex;

    public SessionContinuation(ScribeSyncCoordinator scribeSyncCoordinator, ContinuationImpl continuation2) {
        super(continuation2);
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit keeps the lower bits and makes labelIndex negative, which
        // resolveQueueRecordingPath can test to reuse this object.
        this.labelIndex |= Integer.MIN_VALUE;
        return this.coordinator.resolveQueueRecordingPath(0L, null, this);
    }
}
