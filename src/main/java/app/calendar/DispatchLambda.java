/*
 * Holds three object slots and an int for one of twenty calls that take a Composer, and makes that
 * call when invoked with a Composer and a changed value. Each constructor fixes kind, and invoke
 * switches on it, casting the slots back to the types that branch needs. In most branches `number`
 * is the stored change mask, passed on with bit 1 set. In kinds 2, 3, 12, 15 and 18 it is an
 * ordinary argument sent beside a fixed mask, and in kind 7 it is a list index. Kind 7 alone does
 * its own composition work, emitting a layout node that holds one child element.
 */
package app.calendar;

import ai.eltano.server.model.CardItem;
import ai.eltano.ui.detail.DetailState;
import ai.eltano.ui.detail.components.CardItemViewKt;
import ai.eltano.ui.detail.components.OnClickCallback;

import androidx.compose.foundation.layout.FillElement;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.compose.material3.Shapes;
import ui.sheet.state.f5_2;
import ui.sheet.state.x7_2;

public final class DispatchLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Values 0 to 18 each pick a branch; any other value runs the default branch, which expects a
     * ck.l0_2, a String and a zj.b_2.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int number;

    /**
     * The second int is not stored, and the first int becomes number; the caller sets kind and
     * must order the three slots as that branch reads them.
     */
    public DispatchLambda(int number, int ignoredValue, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.number = number;
        this.third = third;
    }

    /**
     * For kind 0, state, holder and content keep their parameter order, and number is the change
     * mask.
     */
    public DispatchLambda(x7_2 state, androidx.compose.runtime.MutableState holder, androidx.compose.runtime.internal.ComposableLambda content, int number) {
        this.kind = 0;
        this.first = state;
        this.second = holder;
        this.third = content;
        this.number = number;
    }

    public DispatchLambda(Object first, Object second, Object third, int number, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
    }

    /**
     * Works like the general constructor, but third is typed as kotlin.Function; the int before
     * number is dropped.
     */
    public DispatchLambda(Object first, Object second, kotlin.Function third, int ignoredValue, int number, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
    }

    /**
     * For kind 7, index is stored in number, so in that branch number is a list position rather
     * than a mask; a null selectedIndex means no item is selected.
     */
    public DispatchLambda(List items, int index, Integer selectedIndex, String label) {
        this.kind = 7;
        this.first = items;
        this.number = index;
        this.second = selectedIndex;
        this.third = label;
    }

    /**
     * For kind 9, content goes to third, and invoke calls g on it with first and second.
     */
    public DispatchLambda(androidx.compose.runtime.internal.ComposableLambda content, Object first, Object second, int number) {
        this.kind = 9;
        this.third = content;
        this.first = first;
        this.second = second;
        this.number = number;
    }

    /**
     * For kind 18, number is stored as it is and becomes z4.z1.f's second argument; the trailing
     * int is dropped.
     */
    public DispatchLambda(androidx.compose.ui.Modifier modifier, int number, Function1 onChange, z4.v0_2 value, int ignoredValue) {
        this.kind = 18;
        this.first = modifier;
        this.number = number;
        this.second = onChange;
        this.third = value;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object result;
        switch (this.kind) {
            case 0:
                x7_2 state = (x7_2) this.first;
                androidx.compose.runtime.MutableState holder = (androidx.compose.runtime.MutableState) this.second;
                androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) this.third;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Integer) changedArg).getClass();
                DeleteCardContinuation.d(state, holder, content, composer, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 1:
                CardItemViewKt.CardItemView((CardItem) this.first, (DetailState) this.second, (OnClickCallback) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 2:
                // Here G receives a fixed 7, and number travels as the last argument.
                b1.a_2.f((String) this.first, (kotlin.jvm.functions.Function0) this.second, (kotlin.jvm.functions.Function0) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(7), this.number);
                result = kotlin.Unit.INSTANCE;
                break;
            case 3:
                // number is the third argument and G receives a fixed 1; second and third pass
                // through uncast as Object.
                b4.p_2.d((b4.j0_2) this.first, this.second, this.number, this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 4:
                ((b4.i1_2) this.first).b(this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 5:
                io.sentry.config.a_2.c((androidx.lifecycle.LifecycleOwner) this.first, (e9.c_2) this.second, (Function1) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 6:
                ((g4.d2_2) this.first).b((Object[]) this.second, (Function1) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 7:
                androidx.compose.runtime.Composer rowComposer = (androidx.compose.runtime.Composer) composerArg;
                int intValue = (Integer) changedArg;
                List list = (List) this.first;
                Integer selectedIndex = (Integer) this.second;
                String label = (String) this.third;
                // When the low two bits of changedArg are not 2, the body always runs, for example
                // with 0 or 3; with 2 it runs only if the composer declines to skip, and otherwise
                // skipToGroupEnd is called.
                if (rowComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    FillElement fill = androidx.compose.foundation.layout.SizeKt.fillMaxSize(androidx.compose.ui.Modifier.Companion, 1.0F);
                    int index = this.number;
                    // The background comes from field a of the y5.p_2 at list[index], drawn in a
                    // rectangle shape over the full-size fill; list.get throws
                    // IndexOutOfBoundsException if index is past the end of the list.
                    androidx.compose.ui.Modifier background = x3.c_2.E(p3.l_2.f(fill, ((y5.p_2) list.get(index)).a, androidx.compose.ui.graphics.RectangleShapeKt.getRectangleShape()), 0.0F, 8, 1);
                    androidx.compose.ui.layout.MeasurePolicy measurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getCenter(), false);
                    // The composite key hash is a long, and hashing it gives the int that d5.t_2.q
                    // writes with q6.g_2.g.
                    int hashCode = Long.hashCode(rowComposer.getCompositeKeyHashCode());
                    androidx.compose.runtime.CompositionLocalMap locals = rowComposer.getCurrentCompositionLocalMap();
                    androidx.compose.ui.Modifier modifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(rowComposer, background);
                    q6.h_2.n1.getClass();
                    q6.f_2 factory = q6.g_2.b;
                    // startReusableNode here must pair with endNode after the child; createNode
                    // runs only while the composer is inserting, and otherwise the existing node
                    // is reused through useNode.
                    rowComposer.startReusableNode();
                    if (rowComposer.getInserting()) {
                        rowComposer.createNode(factory);
                    } else {
                        rowComposer.useNode();
                    }
                    // The measure policy, composition locals, key hash and modifier are written
                    // onto the node in this order, after it is created or reused and before the
                    // child is emitted.
                    d5.t_2.D(rowComposer, measurePolicy, q6.g_2.f);
                    d5.t_2.D(rowComposer, locals, q6.g_2.e);
                    d5.t_2.q(rowComposer, hashCode, q6.g_2.g);
                    d5.t_2.z(rowComposer, q6.g_2.h);
                    d5.t_2.D(rowComposer, modifier, q6.g_2.d);
                    // For example, with selectedIndex 2, index 2 gets size 12 and border width 2,
                    // while index 3 gets size 10 and border width 0.
                    boolean selected = selectedIndex != null && selectedIndex.intValue() == index;
                    float size = selected ? 12 : 10;
                    androidx.compose.ui.Modifier sized = androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier.Companion, size);
                    float borderWidth = selected ? (float) 2 : 0;
                    p3.s_2 border = p3.l_2.a(selected ? y5.p_2.e : y5.p_2.i, borderWidth);
                    // The shape is field d of the Shapes value read through the f5_2.a composition
                    // local.
                    f4.d_2 shape = ((Shapes) rowComposer.consume(f5_2.a)).d;
                    // label and the sized, bordered modifier go to h1.a_2.b, with fixed values 48
                    // and 0 as its first two arguments.
                    h1.a_2.b(48, 0, rowComposer, label, p3.l_2.i(sized, border.a, border.b, shape));
                    rowComposer.endNode();
                } else {
                    rowComposer.skipToGroupEnd();
                }
                result = kotlin.Unit.INSTANCE;
                break;
            case 8:
                l4.k_2.c((j4.g_2) this.first, (n4.d_2) this.second, (kotlin.jvm.functions.Function0) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 9:
                ((androidx.compose.runtime.internal.ComposableLambda) this.third).g(this.first, this.second, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number) | 1);
                result = kotlin.Unit.INSTANCE;
                break;
            case 10:
                m0.h_2.d((l0.m_2) this.first, (Function1) this.second, (Function3) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 11:
                m0.h_2.g((l0.m_2) this.first, (Function1) this.second, (Function1) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 12:
                // The mask is fixed at 24961 rather than taken from number, which travels as the
                // third argument.
                m0.x_2.b((ArrayList) this.first, (z3.o) this.second, this.number, (androidx.compose.ui.Modifier) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(24961));
                result = kotlin.Unit.INSTANCE;
                break;
            case 13:
                u2.f_2.G((androidx.compose.ui.Modifier) this.first, (d5.s1_2) this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 14:
                ((o5.c_2) this.first).b(this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 15:
                // As in kind 2, G receives a fixed 1 and number goes last.
                s3.g_2.b((androidx.compose.ui.Modifier) this.first, (s3.c_2) this.second, (Function1) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(1), this.number);
                result = kotlin.Unit.INSTANCE;
                break;
            case 16:
                s3.g_2.a((s3.c_2) this.first, (androidx.compose.ui.Modifier) this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 17:
                qg.e_2.b((u4.k_2) this.first, (r5.e_2) this.second, (androidx.compose.runtime.internal.ComposableLambda) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
            case 18:
                // The mask is a fixed 7, and number is the second argument, as stored by the
                // kind-18 constructor.
                z4.z1.f((androidx.compose.ui.Modifier) this.first, this.number, (Function1) this.second, (z4.v0_2) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(7));
                result = kotlin.Unit.INSTANCE;
                break;
            default:
                ii.t1_2.b((ck.l0_2) this.first, (String) this.second, (zj.b_2) this.third, (androidx.compose.runtime.Composer) composerArg, d5.t_2.G(this.number | 1));
                result = kotlin.Unit.INSTANCE;
                break;
        }
        return result;
    }
}
