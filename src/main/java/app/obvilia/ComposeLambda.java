/*
 * Wraps one of two composable calls as a Function2 of Composer and int, selected by $r8$classId,
 * which each constructor fixes. The first constructor (id 0) captures the arguments of
 * DateTimePickers.ValueWheel, and the second (id 1) captures those of z4.q_2.c. Both forms share
 * the same loosely typed fields, so what a field holds depends on the id, and invoke casts each
 * field back to the type its constructor stored.
 */
package app.obvilia;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.compose.foundation.layout.WindowInsets;

import androidx.compose.material3.TopAppBarColors;

public final class ComposeLambda implements kotlin.jvm.functions.Function2 {
    /**
     * 0 from the List constructor and 1 from the ComposableLambda constructor; invoke treats any
     * non-zero value as the second form.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Fields are shared between both forms: $animSpec holds the second TextStyle in form 0 and
     * TopAppBarColors in form 1, and $shape, $times, $itemHeight and $xyAnim are reused the same
     * way.
     */
    public final Object $animSpec;
    public final kotlin.Function $itemHeight;
    public final androidx.compose.ui.Modifier $modifier;
    public final Object $shape;
    public final int $startIndex;
    public final kotlin.Function $times;
    public final float $visibleItems;
    public final int $weightY;
    public final Object $xyAnim;

    public /* synthetic */ ComposeLambda(List list, int i, Function1 function1, androidx.compose.ui.Modifier modifier2, Function1 function12, float f, int i2, androidx.compose.ui.text.TextStyle textStyle2, androidx.compose.ui.text.TextStyle textStyle22, int i3) {
        this.$r8$classId = 0;
        this.$shape = list;
        this.$startIndex = i;
        this.$times = function1;
        this.$modifier = modifier2;
        this.$itemHeight = function12;
        this.$visibleItems = f;
        this.$weightY = i2;
        this.$xyAnim = textStyle2;
        this.$animSpec = textStyle22;
    }

    public ComposeLambda(androidx.compose.runtime.internal.ComposableLambda composableLambda, androidx.compose.ui.Modifier modifier2, androidx.compose.runtime.internal.ComposableLambda composableLambda2, Function3 function3, float f, WindowInsets baseService, TopAppBarColors scaffoldKt, int i, int i2) {
        this.$r8$classId = 1;
        this.$shape = composableLambda;
        this.$modifier = modifier2;
        this.$times = composableLambda2;
        this.$itemHeight = function3;
        this.$visibleItems = f;
        this.$xyAnim = baseService;
        this.$animSpec = scaffoldKt;
        this.$startIndex = i;
        this.$weightY = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                List list = (List) this.$shape;
                Function1 function1 = (Function1) this.$times;
                Function1 function12 = (Function1) this.$itemHeight;
                androidx.compose.ui.text.TextStyle textStyle2 = (androidx.compose.ui.text.TextStyle) this.$xyAnim;
                androidx.compose.ui.text.TextStyle textStyle22 = (androidx.compose.ui.text.TextStyle) this.$animSpec;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The int argument is only unboxed through getClass, which throws if it is null;
                // the flags passed on come from d5.t_2.G on a fixed constant, not from that
                // argument.
                DateTimePickers.ValueWheel(list, this.$startIndex, function1, this.$modifier, function12, this.$visibleItems, this.$weightY, textStyle2, textStyle22, composer, d5.t_2.G(24577), 0);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.$shape;
                androidx.compose.runtime.internal.ComposableLambda composableLambda2 = (androidx.compose.runtime.internal.ComposableLambda) this.$times;
                Function3 function3 = (Function3) this.$itemHeight;
                WindowInsets baseService = (WindowInsets) this.$xyAnim;
                TopAppBarColors scaffoldKt = (TopAppBarColors) this.$animSpec;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // Form 1 ORs 1 into the captured $startIndex before calling d5.t_2.G, so a
                // captured 6 becomes 7; $weightY is passed unchanged as the last argument.
                int updateChangedFlags = d5.t_2.G(this.$startIndex | 1);
                z4.q_2.c(composableLambda, this.$modifier, composableLambda2, function3, this.$visibleItems, baseService, scaffoldKt, composer2, updateChangedFlags, this.$weightY);
                return kotlin.Unit.INSTANCE;
        }
    }
}
