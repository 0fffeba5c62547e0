/*
 * Bundles three separate callables behind one Function2, with kind fixed by whichever constructor
 * was used and the seven generic arg slots reinterpreted per kind. Kind 0 renders the scribe name
 * form from four strings and three callbacks, and kind 1 forwards a scaffold configuration to
 * ee.g_2.d. Kind 2 is a measure block that lays out top bar, snackbar, floating action button,
 * bottom bar and main content within the incoming constraints. In kind 2 the flags field holds the
 * FAB position, and the computed inner padding is written into a shared holder before the content
 * is measured.
 */
package app.scribe.ui;

import androidx.compose.ui.unit.LayoutDirection;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import o6.a2_2;
import o6.o1_2;
import o6.y0_2;

import x3.b2_2;
import androidx.compose.foundation.layout.PaddingValues;
import x3.u0_2;

import ui.sheet.state.a5_2;
import ui.sheet.state.b5_2;
import ui.sheet.state.c5_2;
import ui.sheet.state.y4_2;

public final class ScaffoldLambda implements Function2 {
    public final int kind;
    /**
     * For kinds 0 and 1 this holds the flags handed to d5.t_2.G; for kind 2 it holds the FAB
     * position that selects the horizontal placement branch.
     */
    public final int flags;
    /**
     * The slots are typed only as Object. Each branch of invoke casts them back to the types its
     * constructor took, so the same slot holds a different type per kind.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;
    public final Function arg7;

    /**
     * Kind 1 constructor. Its flags argument is stored and later passed through d5.t_2.G as the
     * second int given to ee.g_2.d.
     */
    public ScaffoldLambda(fe.b_2 scaffoldConfig, androidx.compose.ui.Modifier modifier2, Function1 function1, Function1 function12, r5.e_2 modifierConfig, o6.q_2 contentSlot, androidx.compose.runtime.internal.ComposableLambda composableLambda, int changed, int flags) {
        this.kind = 1;
        this.arg1 = scaffoldConfig;
        this.arg2 = modifier2;
        this.arg3 = function1;
        this.arg4 = function12;
        this.arg5 = modifierConfig;
        this.arg6 = contentSlot;
        this.arg7 = composableLambda;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // Kind 0 ORs 1 into the stored flags before passing them through d5.t_2.G; stored
                // flags of 6 become the argument 7.
                int updateChangedFlags = d5.t_2.G(this.flags | 1);
                String str = (String) this.arg1;
                String str2 = (String) this.arg2;
                String str3 = (String) this.arg3;
                String str4 = (String) this.arg4;
                Function0 function0 = (Function0) this.arg5;
                Function0 function02 = (Function0) this.arg6;
                Function3 function3 = (Function3) this.arg7;
                ScribeComposables.showScribeNameForm(str, str2, str3, str4, function0, function02, function3, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // Kind 1 passes two values: one derived from the constant 49 and one from the
                // stored flags.
                int updateChangedFlags2 = d5.t_2.G(49);
                int updateChangedFlags3 = d5.t_2.G(this.flags);
                fe.b_2 scaffoldConfig = (fe.b_2) this.arg1;
                androidx.compose.ui.Modifier modifier2 = (androidx.compose.ui.Modifier) this.arg2;
                Function1 function1 = (Function1) this.arg3;
                Function1 function12 = (Function1) this.arg4;
                r5.e_2 modifierConfig = (r5.e_2) this.arg5;
                o6.q_2 contentSlot = (o6.q_2) this.arg6;
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.arg7;
                ee.g_2.d(scaffoldConfig, modifier2, function1, function12, modifierConfig, contentSlot, composableLambda, composer2, updateChangedFlags2, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                b2_2 insets = (b2_2) this.arg1;
                Function2 topBar = (Function2) this.arg2;
                Function2 snackbar = (Function2) this.arg3;
                Function2 fab = (Function2) this.arg4;
                Function2 bottomBar = (Function2) this.arg5;
                a5_2 paddingHolder = (a5_2) this.arg6;
                Function2 content = (Function2) this.arg7;
                a2_2 measureScope = (a2_2) obj;
                n7.a_2 constraints = (n7.a_2) obj2;
                // fabSpacing feeds every measureScope.P call below, both for the FAB's horizontal
                // margin and for its vertical offset.
                float fabSpacing = b5_2.a;
                int maxWidth = n7.a_2.h(constraints.a);
                int maxHeight = n7.a_2.g(constraints.a);
                // Built from the incoming constraints through n7.a_2.a with arguments 0, 0, 0, 0
                // and 10. Top bar, bottom bar and content are measured with this value, while
                // snackbar and FAB get it adjusted by the negative inset sums.
                long looseConstraints = n7.a_2.a(constraints.a, 0, 0, 0, 0, 10);
                int startInset = insets.b(measureScope, measureScope.getLayoutDirection());
                int endInset = insets.c(measureScope, measureScope.getLayoutDirection());
                int verticalInset = insets.a(measureScope);
                // Each slot is subcomposed under its own c5_2 key and only its first measurable is
                // used. An empty list from r would make first throw NoSuchElementException.
                o1_2 topBarPlaceable = ((y0_2) kotlin.collections.CollectionsKt.first(measureScope.r(c5_2.TopBar, topBar))).O(looseConstraints);
                y0_2 snackbarMeasurable = (y0_2) kotlin.collections.CollectionsKt.first(measureScope.r(c5_2.Snackbar, snackbar));
                // These are the negated inset sums: with startInset 24, endInset 24 and
                // verticalInset 48, both offsets are -48.
                int horizontalOffset = -startInset - endInset;
                int verticalOffset = -verticalInset;
                o1_2 snackbarPlaceable = snackbarMeasurable.O(n7.b_2.i(horizontalOffset, verticalOffset, looseConstraints));
                o1_2 fabPlaceable = ((y0_2) kotlin.collections.CollectionsKt.first(measureScope.r(c5_2.Fab, fab))).O(n7.b_2.i(horizontalOffset, verticalOffset, looseConstraints));
                int fabWidth = fabPlaceable.a_4;
                int fabPosition = this.flags;
                e8.h_2 fabPlacement;
                // A FAB whose width and height are both 0 counts as absent, giving a null
                // placement and, further down, a null fabOffset.
                if (fabWidth == 0 && fabPlaceable.b == 0) {
                    fabPlacement = null;
                } else {
                    int fabHeight = fabPlaceable.b;
                    int fabLeft;
                    // fabPosition 0 puts the FAB on the start side, 2 and 3 on the end side, anything else centers it
                    if (fabPosition == 0) {
                        if (measureScope.getLayoutDirection() == LayoutDirection.Ltr) {
                            // Start side under LTR: with P(fabSpacing) 48 and startInset 0,
                            // fabLeft is 48.
                            fabLeft = measureScope.P(fabSpacing) + startInset;
                        } else {
                            // Start side under RTL mirrors to the right edge: maxWidth 1080, P 48,
                            // fabWidth 168 and endInset 0 give 1080 - 48 - 168 = 864.
                            fabLeft = maxWidth - measureScope.P(fabSpacing) - fabWidth - endInset;
                        }
                    } else if (fabPosition != 2 && fabPosition != 3) {
                        // Centering is shifted by half the inset difference: (1080 - 168 + 0 - 0)
                        // / 2 = 456.
                        fabLeft = (maxWidth - fabWidth + startInset - endInset) / 2;
                    } else if (measureScope.getLayoutDirection() != LayoutDirection.Ltr) {
                        // End side under RTL lands on the left and uses the same formula as start
                        // side under LTR.
                        fabLeft = measureScope.P(fabSpacing) + startInset;
                    } else {
                        fabLeft = maxWidth - measureScope.P(fabSpacing) - fabWidth - endInset;
                    }
                    // The constant 7 is passed as given; the offset code below reads the FAB
                    // height back from the placement's c field.
                    fabPlacement = new e8.h_2(fabLeft, fabHeight, 7);
                }
                o1_2 bottomBarPlaceable = ((y0_2) kotlin.collections.CollectionsKt.first(measureScope.r(c5_2.BottomBar, bottomBar))).O(looseConstraints);
                int snackbarOffset = 0;
                // The bottom bar counts as absent when both its sizes are 0. This flag decides the
                // FAB offset branch, the snackbar base and the bottom padding.
                boolean bottomBarEmpty = bottomBarPlaceable.a_4 == 0 && bottomBarPlaceable.b == 0;
                Integer fabOffset;
                if (fabPlacement != null) {
                    int placedFabHeight = fabPlacement.c;
                    int offset;
                    int spacing;
                    // A present bottom bar lifts the FAB above it unless fabPosition is 3, which
                    // always takes the spacing-plus-inset branch. With a 168 bar, a 168 FAB and P
                    // 48 the result is 168 + 168 + 48 = 384. Without a bar and with insets.a 63 it
                    // is 48 + 168 + 63 = 279.
                    if (!bottomBarEmpty && fabPosition != 3) {
                        offset = bottomBarPlaceable.b + placedFabHeight;
                        spacing = measureScope.P(fabSpacing);
                    } else {
                        offset = measureScope.P(fabSpacing) + placedFabHeight;
                        spacing = insets.a(measureScope);
                    }
                    fabOffset = spacing + offset;
                } else {
                    fabOffset = null;
                }
                int snackbarHeight = snackbarPlaceable.b;
                // A zero-height snackbar leaves snackbarOffset at 0. Otherwise the snackbar stacks
                // on the FAB offset if there is one, else on the bottom bar height, else on
                // insets.a. With no FAB, no bottom bar, insets.a 48 and a 120 snackbar, the offset
                // is 168.
                if (snackbarHeight != 0) {
                    int base;
                    if (fabOffset != null) {
                        base = fabOffset;
                    } else {
                        Integer bottomBarHeight = bottomBarPlaceable.b;
                        if (bottomBarEmpty) {
                            bottomBarHeight = null;
                        }
                        base = bottomBarHeight != null ? bottomBarHeight.intValue() : insets.a(measureScope);
                    }
                    snackbarOffset = base + snackbarHeight;
                }
                u0_2 insetsPadding = new u0_2(insets, measureScope);
                // Top padding is the inset value when the top bar has zero size, else the bar's
                // height passed through measureScope.k0. Bottom padding follows the same rule with
                // the bottom bar.
                float topPadding = topBarPlaceable.a_4 == 0 && topBarPlaceable.b == 0 ? insetsPadding.c() : measureScope.k0(topBarPlaceable.b);
                float bottomPadding = bottomBarEmpty ? insetsPadding.a() : measureScope.k0(bottomBarPlaceable.b);
                float startPadding = x3.c_2.m(insetsPadding, measureScope.getLayoutDirection());
                float endPadding = x3.c_2.l(insetsPadding, measureScope.getLayoutDirection());
                PaddingValues innerPadding = new PaddingValues(startPadding, topPadding, endPadding, bottomPadding);
                // The holder is updated before the main content is measured, so by the time
                // content measurement starts it already carries this pass's padding.
                paddingHolder.a.setValue(innerPadding);
                o1_2 contentPlaceable = ((y0_2) kotlin.collections.CollectionsKt.first(measureScope.r(c5_2.MainContent, content))).O(looseConstraints);
                y4_2 placement = new y4_2(contentPlaceable, topBarPlaceable, snackbarPlaceable, maxWidth, insets, measureScope, maxHeight, snackbarOffset, bottomBarPlaceable, fabPlacement, fabPlaceable, fabOffset);
                // The layout takes the full maxWidth by maxHeight with no alignment lines. y4_2
                // receives every placeable and offset computed above to position them.
                return measureScope.d0(maxWidth, maxHeight, kotlin.collections.MapsKt.emptyMap(), placement);
        }
    }

    /**
     * Kind 0 constructor; changed is kept in flags and later ORed with 1.
     */
    public ScaffoldLambda(String str, String str2, String str3, String str4, Function0 function0, Function0 function02, Function3 function3, int changed) {
        this.kind = 0;
        this.arg1 = str;
        this.arg2 = str2;
        this.arg3 = str3;
        this.arg4 = str4;
        this.arg5 = function0;
        this.arg6 = function02;
        this.arg7 = function3;
        this.flags = changed;
    }

    /**
     * fabPosition is stored in flags rather than an arg slot, and bottomBar takes arg5 even though
     * it follows fabPosition in the parameter list.
     */
    public ScaffoldLambda(b2_2 insets, Function2 topBar, Function2 snackbar, Function2 fab, int fabPosition, Function2 bottomBar, a5_2 paddingHolder, Function2 content) {
        this.kind = 2;
        this.arg1 = insets;
        this.arg2 = topBar;
        this.arg3 = snackbar;
        this.arg4 = fab;
        this.flags = fabPosition;
        this.arg5 = bottomBar;
        this.arg6 = paddingHolder;
        this.arg7 = content;
    }
}
