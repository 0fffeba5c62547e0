/*
 * Stores the arguments for one of seven calls that take a Composer, and replays that call when
 * invoked with a Composer and a changed value. The constructor used, or the explicit kind given to
 * the general constructor, fixes `kind`. invoke switches on it, casts the generic slots back to
 * the types that branch needs, and passes them in the order the matching constructor received
 * them. All fields are final, so one instance replays the same arguments on every invocation.
 */
package app.calendar;

import ai.eltano.websocket.model.CreateCardQueue;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import ui.sheet.state.c6_2;
import ui.sheet.state.d6_2;
import ui.sheet.state.m2_2;
import ui.sheet.state.u4_2;
import ui.sheet.state.u7_2;
import ui.sheet.state.x7_2;

public final class ContentLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The typed constructors set kinds 2 to 6, while the general one takes any kind from its
     * caller; any value other than 0 to 5 runs the default branch, which is the one kind 6 uses.
     */
    public final int kind;
    /**
     * The four Object slots hold a different argument type for each kind, and invoke casts them
     * back, so a value of the wrong type for the chosen kind fails with ClassCastException only
     * when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;
    public final Object fourth;
    /**
     * Typed as kotlin.Function so it can hold a Function0 (kinds 2 and 3), a Function2 (kind 4) or
     * a ComposableLambda (kinds 0, 1, 5 and 6).
     */
    public final kotlin.Function content;
    /**
     * Taken from construction and used in place of the changedArg given to invoke; for example, a
     * stored 6 reaches G as 7.
     */
    public final int changed;

    /**
     * For kind 3, firstAction, secondAction and thirdAction land in second, fourth and content,
     * which is the order case 3 reads them back in.
     */
    public ContentLambda(CreateCardQueue queue, kotlin.jvm.functions.Function0 firstAction, boolean flag, f0.c_2 state, kotlin.jvm.functions.Function0 secondAction, kotlin.jvm.functions.Function0 thirdAction, int changed) {
        this.kind = 3;
        this.first = queue;
        this.second = firstAction;
        this.flag = flag;
        this.third = state;
        this.fourth = secondAction;
        this.content = thirdAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object result;
        // Every branch adds bit 1 to `changed` before handing it on, and every branch returns
        // `kotlin.Unit.INSTANCE`.
        switch (this.kind) {
            case 0:
                r7.x_2 target = (r7.x_2) this.first;
                x7_2 state = (x7_2) this.second;
                CoroutineScope coroutineScope = (CoroutineScope) this.third;
                androidx.compose.runtime.MutableState holder = (androidx.compose.runtime.MutableState) this.fourth;
                androidx.compose.runtime.internal.ComposableLambda contentLambda = (androidx.compose.runtime.internal.ComposableLambda) this.content;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updatedChanged = d5.t_2.G(this.changed | 1);
                DeleteCardContinuation.c(target, state, coroutineScope, this.flag, holder, contentLambda, composer, updatedChanged);
                result = kotlin.Unit.INSTANCE;
                break;
            case 1:
                // Kind 1 reads first as a Modifier, second and third as Lists, and fourth as a
                // Function1, so the general constructor must receive them in that order.
                i1.a_2.c((androidx.compose.ui.Modifier) this.first, (List) this.second, (List) this.third, this.flag, (Function1) this.fourth, (androidx.compose.runtime.internal.ComposableLambda) this.content, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 2:
                s3.g_2.c((String) this.first, this.flag, (s3.c_2) this.second, (androidx.compose.ui.Modifier) this.third, (Function3) this.fourth, (kotlin.jvm.functions.Function0) this.content, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 3:
                x0.i1_2.x((CreateCardQueue) this.first, (kotlin.jvm.functions.Function0) this.second, this.flag, (f0.c_2) this.third, (kotlin.jvm.functions.Function0) this.fourth, (kotlin.jvm.functions.Function0) this.content, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 4:
                u4_2.i((androidx.compose.ui.Modifier) this.first, (kotlin.jvm.functions.Function0) this.second, this.flag, (androidx.compose.ui.graphics.Shape) this.third, (m2_2) this.fourth, (kotlin.jvm.functions.Function2) this.content, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 5:
                // content is passed before fourth because the kind-5 constructor stores firstSlot
                // in content and secondSlot in fourth, so both slots reach c6_2.d in their
                // original order.
                c6_2.d((androidx.compose.ui.Modifier) this.first, (d6_2) this.second, this.flag, (v3.k_2) this.third, (androidx.compose.runtime.internal.ComposableLambda) this.content, (androidx.compose.runtime.internal.ComposableLambda) this.fourth, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            default:
                // content is passed second, right after first, which mirrors the kind-6
                // constructor's parameter order.
                u7_2.b((r7.x_2) this.first, (androidx.compose.runtime.internal.ComposableLambda) this.content, (x7_2) this.second, (androidx.compose.ui.Modifier) this.third, this.flag, (androidx.compose.runtime.internal.ComposableLambda) this.fourth, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.changed | 1));
                result = kotlin.Unit.INSTANCE;
                break;
        }
        return result;
    }

    /**
     * The caller chooses kind and must order the arguments as that branch casts them; for example,
     * kind 0 expects an r7.x_2, an x7_2, a CoroutineScope, a MutableState and a ComposableLambda.
     */
    public ContentLambda(Object first, Object second, Object third, boolean flag, Object fourth, androidx.compose.runtime.internal.ComposableLambda content, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
        this.fourth = fourth;
        this.content = content;
        this.changed = changed;
    }

    /**
     * For kind 2, state goes in second and modifier in third, even though text comes first and
     * flag second in the parameter list.
     */
    public ContentLambda(String text, boolean flag, s3.c_2 state, androidx.compose.ui.Modifier modifier, Function3 slot, kotlin.jvm.functions.Function0 action, int changed) {
        this.kind = 2;
        this.first = text;
        this.flag = flag;
        this.second = state;
        this.third = modifier;
        this.fourth = slot;
        this.content = action;
        this.changed = changed;
    }

    public ContentLambda(androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 action, boolean flag, androidx.compose.ui.graphics.Shape shape, m2_2 colors, kotlin.jvm.functions.Function2 slot, int changed) {
        this.kind = 4;
        this.first = modifier;
        this.second = action;
        this.flag = flag;
        this.third = shape;
        this.fourth = colors;
        this.content = slot;
        this.changed = changed;
    }

    public ContentLambda(androidx.compose.ui.Modifier modifier, d6_2 state, boolean flag, v3.k_2 interactions, androidx.compose.runtime.internal.ComposableLambda firstSlot, androidx.compose.runtime.internal.ComposableLambda secondSlot, int changed) {
        this.kind = 5;
        this.first = modifier;
        this.second = state;
        this.flag = flag;
        this.third = interactions;
        this.content = firstSlot;
        this.fourth = secondSlot;
        this.changed = changed;
    }

    public ContentLambda(r7.x_2 target, androidx.compose.runtime.internal.ComposableLambda firstSlot, x7_2 state, androidx.compose.ui.Modifier modifier, boolean flag, androidx.compose.runtime.internal.ComposableLambda secondSlot, int changed) {
        this.kind = 6;
        this.first = target;
        this.content = firstSlot;
        this.second = state;
        this.third = modifier;
        this.flag = flag;
        this.fourth = secondSlot;
        this.changed = changed;
    }
}
