/*
 * Flow operator that wraps each downstream collector in a MapValueCollector carrying the threshold
 * and a variant, then collects the source into that wrapper. Kinds 0 and 1 pick variants 0 and 1,
 * and any other kind picks variant 2. collect returns COROUTINE_SUSPENDED unchanged so the caller
 * suspends, and returns Unit once the source finishes.
 */
package app.cardlist;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FlowSource implements Flow {
    public final int kind;
    public final Flow source;
    public final int threshold;

    /**
     * The arguments arrive as source, threshold, kind. The two ints are easy to swap, and doing so
     * silently changes the variant chosen.
     */
    public FlowSource(Flow flow, int i, int i2) {
        this.kind = i2;
        this.source = flow;
        this.threshold = i;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // A new wrapper is made on every collect, so separate collections share no
                // collector state.
                MapValueCollector mapValueCollector = new MapValueCollector(flowCollector, this.threshold, 0);
                Object objCollect = this.source.collect(mapValueCollector, continuation);
                // Any non-suspended result from the source is replaced by Unit.
                return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
            case 1:
                MapValueCollector mapValueCollector2 = new MapValueCollector(flowCollector, this.threshold, 1);
                Object objCollect2 = this.source.collect(mapValueCollector2, continuation);
                return objCollect2 == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect2 : Unit.INSTANCE;
            default:
                MapValueCollector mapValueCollector3 = new MapValueCollector(flowCollector, this.threshold, 2);
                Object objCollect3 = this.source.collect(mapValueCollector3, continuation);
                return objCollect3 == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect3 : Unit.INSTANCE;
        }
    }
}
