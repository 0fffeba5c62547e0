/*
 * One restartable content function covering four composables, picked by kind:
 * DetailComponents.SelectableRow, FlowItemKt.FlowItemRow, BreadcrumbFactory.BreadcrumbItem and
 * z3_2.g. Each constructor fixes kind and stores its own types in the shared payload and callback
 * fields. invoke casts those fields back and adds the Composer passed in.
 */
package ai.eltano.ui.detail.components;

import category.CardCategoryCompanion;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;

import breadcrumb.BreadcrumbFactory;

import androidx.compose.ui.Modifier;

import ui.style.FlowItem;
import style.FlowItemKt;

import com.google.android.gms.internal.measurement.z3_2;

import brush.BrushCallback;

public final class SwitchedLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    /**
     * For kinds 0 to 3 in turn, payload holds a String, a FlowItem, a Modifier or a
     * CardCategoryCompanion. callback holds a Function0, a ComposableLambda, a Function0 or a
     * BrushCallback.
     */
    public final Object payload;
    public final boolean flag;
    public final Object callback;
    public final int changedFlags;

    /**
     * kind 0: changedFlags becomes the second plain argument to SelectableRow rather than a flag
     * word.
     */
    public SwitchedLambda(String payload, int changedFlags, boolean flag, Function0 callback, int unused) {
        this.kind = 0;
        this.payload = payload;
        this.changedFlags = changedFlags;
        this.flag = flag;
        this.callback = callback;
    }

    public SwitchedLambda(FlowItem payload, boolean flag, ComposableLambda callback, int changedFlags) {
        this.kind = 1;
        this.payload = payload;
        this.flag = flag;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    public SwitchedLambda(Modifier payload, Function0 callback, boolean flag, int changedFlags) {
        this.kind = 2;
        this.payload = payload;
        this.callback = callback;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    /**
     * kind 3 is served by the default branch in invoke. Only this constructor sets kind to 3.
     */
    public SwitchedLambda(boolean flag, CardCategoryCompanion payload, BrushCallback callback, int changedFlags) {
        this.kind = 3;
        this.flag = flag;
        this.payload = payload;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                String p1 = (String) this.payload;
                Function0 p2 = (Function0) this.callback;
                Composer p3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Since changedFlags is already passed above as a plain argument, the flag word
                // here is the fixed ComposeHelper.updateChangedFlags(1).
                DetailComponents.SelectableRow(p1, this.changedFlags, this.flag, p2, p3, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            case 1: {
                FlowItem p12 = (FlowItem) this.payload;
                ComposableLambda p22 = (ComposableLambda) this.callback;
                Composer p32 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kinds 1 to 3 OR the low bit into the stored changedFlags before passing it
                // through ComposeHelper.updateChangedFlags.
                FlowItemKt.FlowItemRow(p12, this.flag, p22, p32, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                Modifier p13 = (Modifier) this.payload;
                Function0 p23 = (Function0) this.callback;
                Composer p33 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The Modifier comes first and flag third here, whereas in kind 0 flag follows the
                // int.
                BreadcrumbFactory.BreadcrumbItem(p13, p23, this.flag, p33, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                CardCategoryCompanion p14 = (CardCategoryCompanion) this.payload;
                BrushCallback p24 = (BrushCallback) this.callback;
                Composer p34 = (Composer) obj;
                ((Integer) obj2).intValue();
                // flag is passed before the CardCategoryCompanion, matching this kind's
                // constructor parameter order.
                z3_2.g(this.flag, p14, p24, p34, ComposeHelper.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
