/*
 * Tracks a sheet's value (Hidden, PartiallyExpanded or Expanded) through the draggable state d,
 * which holds the offset, anchors and current value. The methods b, d, f and g first ask
 * confirmValueChange about their target. Only when it agrees do they call a, which runs the move
 * through d and passes suspension through. Expanding moves in b and g use animation spec e, while
 * hiding in d and partial expansion in f use spec f.
 */
package z4;

import kotlin.jvm.functions.Function1;

public final class l5_2 {
    public final boolean a;
    public final Function1 b;
    public n3.k_2 c;
    public final jd.p_2 d;
    public n3.a0_2 e;
    public n3.a0_2 f;

    public l5_2(boolean skipPartiallyExpanded, kotlin.jvm.functions.Function0 thresholdProvider, kotlin.jvm.functions.Function0 velocityProvider,
            m5_2 initialValue, Function1 confirmValueChange) {
        this.a = skipPartiallyExpanded;
        this.b = confirmValueChange;
        // Rejecting this combination early keeps the current value out of PartiallyExpanded when
        // that state is skipped.
        if (skipPartiallyExpanded && initialValue == m5_2.PartiallyExpanded) {
            throw new IllegalArgumentException("The initial value must not be set to PartiallyExpanded if skipPartiallyExpanded is set to true.");
        }
        this.c = i5_2.b;
        // The threshold provider is wrapped before reaching d, while the velocity provider and
        // confirmValueChange are passed directly.
        this.d = new jd.p_2(initialValue, new ai.eltano.bluetooth.core.LambdaAdapter(thresholdProvider, 12),
                velocityProvider, new ai.eltano.ui.detail.components.StateFlowProvider(this, 2),
                confirmValueChange);
        // Both specs start as separate n3.d1_2 objects and can be replaced later, because e and f
        // are not final.
        this.e = new n3.d1_2();
        this.f = new n3.d1_2();
    }

    public static Object a(l5_2 sheetState, m5_2 sheetValue, n3.a0_2 animationSpec, nl.i continuation) {
        // The starting offset is read from d.k before the move begins and captured in k5_2,
        // together with the spec.
        float offset = ((d5.f1_2) sheetState.d.k).f();
        jd.p_2 draggableState = sheetState.d;
        k5_2 block = new k5_2(sheetState, offset, animationSpec, null);
        // The move runs through d with p3.b1_2.Default and the block carrying the start offset.
        Object result = draggableState.a(sheetValue, p3.b1_2.Default, block, continuation);
        // A suspension marker is returned as it is, so the caller suspends. Any other result
        // completes with Unit.
        if (result == ml.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object b(nl.i continuation) {
        m5_2 sheetValue = m5_2.Expanded;
        // When confirmValueChange rejects Expanded, no move starts and Unit is returned at once.
        if ((Boolean) b.invoke(sheetValue)) {
            Object result = a(this, sheetValue, e, continuation);
            if (result == ml.a_2.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final m5_2 c() {
        // The current value is read from d.g, and e() compares against the same field.
        return (m5_2) ((d5.j1_2) d.g).getValue();
    }

    public final Object d(nl.i continuation) {
        m5_2 sheetValue = m5_2.Hidden;
        if ((Boolean) b.invoke(sheetValue)) {
            Object result = a(this, sheetValue, f, continuation);
            if (result == ml.a_2.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final boolean e() {
        // True for both PartiallyExpanded and Expanded.
        return ((d5.j1_2) d.g).getValue() != m5_2.Hidden;
    }

    public final Object f(nl.i continuation) {
        // This check runs before confirmValueChange, so a rejected call never consults b.
        if (a) {
            throw new IllegalStateException("Attempted to animate to partial expanded when skipPartiallyExpanded was enabled. Set skipPartiallyExpanded to false to use this function.");
        }
        m5_2 sheetValue = m5_2.PartiallyExpanded;
        if ((Boolean) b.invoke(sheetValue)) {
            Object result = a(this, sheetValue, f, continuation);
            if (result == ml.a_2.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object g(nl.i continuation) {
        a5.h1_2 anchors = d.f();
        m5_2 sheetValue = m5_2.PartiallyExpanded;
        // When the anchor map lacks PartiallyExpanded, the target becomes Expanded, so g never
        // aims at a missing anchor.
        if (!anchors.a.containsKey(sheetValue)) {
            sheetValue = m5_2.Expanded;
        }
        if ((Boolean) b.invoke(sheetValue)) {
            // Either target of g uses the expanding spec e, unlike f, which uses spec f for the
            // same PartiallyExpanded target.
            Object result = a(this, sheetValue, e, continuation);
            if (result == ml.a_2.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
