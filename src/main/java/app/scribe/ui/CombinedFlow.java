/*
 * A Flow whose collection depends on kind. Kinds 0 to 5 collect one source flow through a
 * FilteringCollector that is given the same kind. Any other kind treats source as an array of
 * flows and merges them with the coroutine library's combineInternal. In every branch, collect
 * returns either Unit or the suspension marker, so the caller's coroutine can resume later.
 */
package app.scribe.ui;

import app.calendar.FlowEmitSuspendLambda;

import app.work.FlowArrayFactory;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.CombineKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

public final class CombinedFlow implements Flow {
    /**
     * Picks the branch in collect, and for kinds 0 to 5 is also handed to FilteringCollector.
     */
    public final int kind;
    /**
     * This must be a single Flow for kinds 0 to 5 and a Flow array for any other kind; a mismatch
     * throws ClassCastException when collect runs.
     */
    public final Object source; // 使用通用类型，因为类竖立了多种类型

    public CombinedFlow(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.kind) {
            case 0:
                Object collect = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 0), continuation);
                // COROUTINE_SUSPENDED must be returned unchanged so the caller suspends; any other
                // result means collection has finished and is reported as Unit.
                if (collect != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect;
            case 1:
                Object collect2 = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 1), continuation);
                if (collect2 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect2;
            case 2:
                Object collect3 = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 2), continuation);
                if (collect3 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect3;
            case 3:
                Object collect4 = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 3), continuation);
                if (collect4 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect4;
            case 4:
                Object collect5 = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 4), continuation);
                if (collect5 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect5;
            case 5:
                Object collect6 = ((Flow) this.source).collect(new FilteringCollector(flowCollector, 5), continuation);
                if (collect6 != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return collect6;
            default:
                // Reached by kind 6 and above and by negative kinds.
                Flow[] flowArr = (Flow[]) this.source;
                // combineInternal waits until each flow in the array has emitted, then calls the
                // emit lambda with the latest value of every flow on each new emission.
                Object combineInternal = CombineKt.combineInternal(flowCollector, flowArr, new FlowArrayFactory(flowArr, 3), new FlowEmitSuspendLambda(3, null), continuation);
                if (combineInternal != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return Unit.INSTANCE;
                }
                return combineInternal;
        }
    }
}
