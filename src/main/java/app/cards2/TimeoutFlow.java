/*
 * Flow wrapper: collecting it collects the upstream flow through a MultiFlowCollector built with
 * 6, the downstream collector and the timeout.
 */
package app.cards2;

import app.dispatch.MultiFlowCollector;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class TimeoutFlow implements Flow {
    public final Flow upstream;
    public final Long timeout;

    public TimeoutFlow(Flow flow, Long l) {
        this.upstream = flow;
        this.timeout = l;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new MultiFlowCollector(6, flowCollector, this.timeout), continuation);
        // Passes COROUTINE_SUSPENDED through so the caller suspends; any completed result becomes
        // Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
