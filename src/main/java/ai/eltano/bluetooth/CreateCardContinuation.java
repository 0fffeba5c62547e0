/*
 * Holds the saved state of a suspended ScribeSyncCoordinator.recoverPersistedTransform call and
 * resumes that call when invoked.
 */
package ai.eltano.bluetooth;

import ai.eltano.websocket.model.CreateCardQueue;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CreateCardContinuation extends ContinuationImpl {
    // Values kept across suspension points
    public CreateCardQueue queue;
    public boolean flag;
    public long longValue;
    public Object result;
    public final ScribeSyncCoordinator coordinator;
    public int labelIndex;

    public CreateCardContinuation(ScribeSyncCoordinator scribeSyncCoordinator, ContinuationImpl continuation2) {
        super(continuation2);
        this.coordinator = scribeSyncCoordinator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Keeps the resume value so the re-entered method can read it from result.
        this.result = obj;
        // Setting the sign bit keeps the lower bits and makes labelIndex negative, which the
        // re-entered method can test to reuse this object.
        this.labelIndex |= Integer.MIN_VALUE;
        return this.coordinator.recoverPersistedTransform(null, false, this);
    }
}
