/*
 * Implements a Compose pointer-input handler whose body is chosen by the kind code. Each case
 * casts target to the type that case expects and hands a suspending block, built over the pointer
 * scope, to a helper or to coroutineScope. Every branch returns the suspension marker unchanged
 * when the callee suspends and returns Unit otherwise, so the caller either parks the coroutine or
 * sees completion. Kind and target must agree; a mismatched pair fails with ClassCastException on
 * the first event. Every kind above 10 falls to the sheet-state branch.
 */
package ai.eltano.utils;

import ai.eltano.bluetooth.core.LambdaAdapter;
import ai.eltano.ui.detail.DetailSaveCoroutine;
import ai.eltano.ui.markdown.MarkdownEditorWebView;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import ui.text.keyboard.p1_2;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScopeKt;

import ui.sheet.state.b6_2;
import ui.sheet.state.d6_2;
import ui.sheet.state.w5_2;

public final class CoroutineActionHandler implements PointerInputEventHandler {
    public final int kind;
    public final Object target;

    public CoroutineActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(k6.x_2 scope, kotlin.coroutines.Continuation continuation) {
        int kind = this.kind;
        Object unit = kotlin.Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    // Kind 0 builds a RecordingRecoveryCoroutine over a MarkdownEditorWebView and
                    // passes it with the scope to t3.j.o.
                    Object result = t3.j.o(scope, new RecordingRecoveryCoroutine((MarkdownEditorWebView) target, null, 4), continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 1:
                {
                    // Kind 1 opens a child coroutineScope, which returns only after the block and
                    // every coroutine started inside it have finished.
                    Object result = CoroutineScopeKt.coroutineScope(new a1.g_2(scope, (c4.d0_2) target, null, 15), continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 2:
                {
                    u4.n0_2 args = (u4.n0_2) target;
                    // Kind 2 uses only the target's z and y fields and passes them along with the
                    // scope.
                    Object result = xm.c_2.g(scope, args.z, args.y, continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 3:
                {
                    // Kind 3 wraps the target's tryShowContextMenu as a function-reference object.
                    // The two strings are its name and its JVM signature, which takes a long and
                    // returns void.
                    ActionDispatcher dispatcher = new ActionDispatcher(1, (m4.g_2) target, m4.g_2.class, "tryShowContextMenu",
                            "tryShowContextMenu-k-4lQ0M(J)V", 0, 5);
                    Object result = t3.j.l(scope, new k4.b_2(dispatcher, null, 0), continuation);
                    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                    if (result != suspended) {
                        result = unit;
                    }
                    return result == suspended ? result : unit;
                }
            case 4:
                {
                    // Kinds 4 and 5 follow the same pattern as kind 3 but pass the target directly
                    // into the wrapper, each with a different target type.
                    Object result = t3.j.l(scope, new a5.m0_2((o4.c_2) target, null, 3), continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 5:
                {
                    Object result = t3.j.l(scope, new a5.h0_2((p3.h_2) target, null, 1), continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 6:
                {
                    p3.c0_2 detail = (p3.c0_2) target;
                    // The edit callback is built only when the target's v flag is true and its M
                    // field is non-null; otherwise null is passed in its place.
                    p3.a0_2 editCallback = detail.v && detail.M != null ? new p3.a0_2(detail, 0) : null;
                    p3.b0_2 saveBlock = new p3.b0_2(detail, null);
                    p3.a0_2 saveCallback = new p3.a0_2(detail, 1);
                    af.v_2 helperLambda = t3.s3_2.a;
                    // Save block and callbacks run inside one coroutineScope, so this handler does
                    // not return until that scope and all of its children complete.
                    Object result = CoroutineScopeKt.coroutineScope(new DetailSaveCoroutine(scope, saveBlock, editCallback, null,
                            saveCallback, null), continuation);
                    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                    if (result != suspended) {
                        result = unit;
                    }
                    return result == suspended ? result : unit;
                }
            case 7:
                {
                    // Kind 7 passes the target before the scope; kind 9 uses the same wrapper
                    // class with the scope first and a different trailing integer.
                    Object result = CoroutineScopeKt.coroutineScope(new af.t_2((q4.b1_2) target, scope, null, 21), continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 8:
                {
                    // Kind 8 does not go through the t3 helpers and calls Z0 directly on the
                    // scope, so the scope must be a k6.l0_2 at runtime.
                    k4.b_2 wrapper = new k4.b_2((Function1) target, null, 1);
                    Object result = ((k6.l0_2) scope).Z0(wrapper, continuation);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 9:
                {
                    p1_2 collector = (p1_2) target;
                    Object result = CoroutineScopeKt.coroutineScope(new af.t_2(scope, collector, null, 16), continuation);
                    kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                    if (result != suspended) {
                        result = unit;
                    }
                    return result == suspended ? result : unit;
                }
            case 10:
                {
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) target;
                    // Kind 10 adapts the no-argument action and passes null for the first three
                    // arguments of t3.s3_2.e.
                    Object result = t3.s3_2.e(scope, null, null, null, new LambdaAdapter(action, 9), continuation, 7);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            default:
                {
                    d6_2 sheetState;
                    // The one sheet-state instance is handed to both wrappers, so both act on the
                    // same state object.
                    Object result = t3.s3_2.e(scope, null, null, new b6_2(sheetState = (d6_2) target, null),
                            new w5_2(sheetState, 2), continuation, 3);
                    return result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
        }
    }
}
