/*
 * Restartable composable call packaged as a Function2. It captures up to four arguments plus an
 * int of flags, and on invoke casts them back and calls one of fifteen composables chosen by kind.
 * The second invoke argument is only cast to Integer; the stored flags are what is passed on, in
 * most branches as updateChangedFlags(flags | 1). Typed constructors fix kind and place their
 * arguments into arg0 to arg3 in the slots the matching branch reads. The two generic constructors
 * take kind from the caller.
 */
package app.calendar;

import ai.eltano.service.model.UploadFailureReason;
import ai.eltano.ui.detail.components.DetailComponents;
import ai.eltano.ui.detail.components.QuotaActionBarState;

import java.util.List;

import app.calendar.ui.CalendarComposables;
import app.calendar2.CalendarViewModel;
import app.cardlist.CardDetailComposables;
import app.cards2.DiscussComposeKt;
import app.obvilia.SettingsScreensKt;
import app.feedback.FeedbackComposables;
import branding.LogoScreens;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import lambdas.ComposableBlock;
import layout.ScrollPadding;
import androidx.lifecycle.LifecycleOwner;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import slots.ContentSlot;
import slots.ContentSlotData;
import ui.palette.ListState;
import ui.palette.TagEditorScreens;
import ui.sheet.state.CardComposables;
import ui.sheet.state.ColorSchemeHolder;
import ui.sheet.state.DetailSlot;
import ui.sheet.state.LayoutScope;
import ui.sheet.state.ListTokens;
import ui.sheet.state.ShareComposables;
import androidx.compose.material3.Typography;
import ui.style.FlowItem;
import ui.style.StyleComposables;
import vectors.VectorIcon;

// kind selects which composable is called with the captured arguments
public final class DetailRefreshLambda implements Function2 {
    /**
     * 0 to 13 pick their own branch; any other value falls through to the CardBody call.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    /**
     * Passed on as changed flags; branches 5 and 10 pass it as a separate trailing argument
     * instead.
     */
    public final int flags;

    /**
     * Kind 1: arguments are stored in order for TranscriptionChoices.
     */
    public DetailRefreshLambda(QuotaActionBarState state, Function0 first, Function0 second, Function0 third, int flags) {
        this.kind = 1;
        this.arg0 = state;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // arg3 holds the ListTokens and arg2 the second block, matching the slots the kind
                // 0 constructor fills.
                DeleteCardContinuation.drawCardContent((ContentSlotData) this.arg0, (ComposableBlock) this.arg1, (ListTokens) this.arg3, (ComposableBlock) this.arg2, composer, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Modifier.Companion is passed as the modifier, so this branch needs only the four
                // captured values.
                DetailComponents.TranscriptionChoices((QuotaActionBarState) this.arg0, (Function0) this.arg1, (Function0) this.arg2, (Function0) this.arg3, Modifier.Companion, composer2, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // No typed constructor sets kind 2, so it comes from a generic constructor with
                // the two strings first.
                DetailComponents.TranscriptionOptionCard((String) this.arg0, (String) this.arg1, (Function0) this.arg2, (Modifier) this.arg3, composer3, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                LogoScreens.drawLogoScreen((String) this.arg0, (Modifier) this.arg3, (ComposableBlock) this.arg1, (ComposableBlock) this.arg2, composer4, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                StyleComposables.FlowItemRow((FlowItem) this.arg0, (Modifier) this.arg1, (Function1) this.arg2, (Function1) this.arg3, composer5, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                // updateChangedFlags receives the constant 1 here, and the stored flags go in the
                // trailing parameter.
                SettingsScreensKt.IconTitleRow((VectorIcon) this.arg0, (String) this.arg1, (String) this.arg2, (Function0) this.arg3, composer6, ComposeHelper.updateChangedFlags(1), this.flags);
                return unit;
            case 6:
                Composer composer7 = (Composer) obj;
                ((Integer) obj2).intValue();
                io.sentry.config.a_2.b((Boolean) this.arg0, this.arg1, (LifecycleOwner) this.arg2, (Function1) this.arg3, composer7, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 7:
                Composer composer8 = (Composer) obj;
                ((Integer) obj2).intValue();
                TagEditorScreens.editorScreen((ListState) this.arg0, (Function0) this.arg1, (Function0) this.arg2, (ScrollPadding) this.arg3, composer8, ComposeHelper.updateChangedFlags(this.flags | 1));
                return unit;
            case 8:
                Composer blockComposer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The block stored in arg1 is invoked with arg0, arg2 and arg3; unlike the other
                // branches, bit 0 is set after updateChangedFlags rather than before it.
                int blockFlags = ComposeHelper.updateChangedFlags(this.flags) | 1;
                ((ComposableBlock) this.arg1).invoke(this.arg0, this.arg2, this.arg3, blockComposer, blockFlags);
                return unit;
            case 9:
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).intValue();
                CalendarComposables.drawWeekPager(
                        (CalendarViewModel) this.arg0,
                        (Function1) this.arg1,
                        (Function3) this.arg2,
                        (Modifier) this.arg3,
                        composer9,
                        ComposeHelper.updateChangedFlags(this.flags | 1)
                );
                return unit;
            case 10:
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).intValue();
                // This branch passes the constant 7 through updateChangedFlags and the stored
                // flags as a separate trailing argument.
                DiscussComposeKt.LabelWithIcon(
                        (String) this.arg0,
                        (Function0) this.arg1,
                        (Integer) this.arg2,
                        (VectorIcon) this.arg3,
                        composer10,
                        ComposeHelper.updateChangedFlags(7),
                        this.flags
                );
                return unit;
            case 11:
                Composer composer11 = (Composer) obj;
                ((Integer) obj2).intValue();
                FeedbackComposables.AttachmentList(
                        (List) this.arg0,
                        (Function0) this.arg1,
                        (Function1) this.arg2,
                        (Function1) this.arg3,
                        composer11,
                        ComposeHelper.updateChangedFlags(this.flags | 1)
                );
                return unit;
            case 12:
                Composer composer12 = (Composer) obj;
                ((Integer) obj2).intValue();
                CardDetailComposables.UploadFailureBanner(
                        (String) this.arg0,
                        (UploadFailureReason) this.arg1,
                        (Function0) this.arg2,
                        (Function0) this.arg3,
                        composer12,
                        ComposeHelper.updateChangedFlags(this.flags | 1)
                );
                return unit;
            case 13:
                Composer composer13 = (Composer) obj;
                ((Integer) obj2).intValue();
                // arg2 is the Modifier, arg3 the ContentSlot and arg1 the block, as the kind 13
                // constructor stores them.
                ShareComposables.ShareSheet(
                        (Function0) this.arg0,
                        (Modifier) this.arg2,
                        (ContentSlot) this.arg3,
                        (ComposableBlock) this.arg1,
                        composer13,
                        ComposeHelper.updateChangedFlags(this.flags | 1)
                );
                return unit;
            default:
                Composer composer14 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Reached for kind 14 and any value outside 0 to 13; only the generic constructors
                // can produce such a kind.
                CardComposables.CardBody(
                        (ColorSchemeHolder) this.arg0,
                        (DetailSlot) this.arg1,
                        (LayoutScope) this.arg2,
                        (Typography) this.arg3,
                        composer14,
                        ComposeHelper.updateChangedFlags(this.flags | 1)
                );
                return unit;
        }
    }

    /**
     * Generic constructor. Arguments land in arg0 to arg3 in order, so callers must pass them in
     * the order the chosen branch casts them, or invoke throws ClassCastException.
     */
    public DetailRefreshLambda(Object obj, Object obj2, Object obj3, Object obj4, int flags, int kind) {
        this.kind = kind;
        this.arg0 = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
        this.arg3 = obj4;
        this.flags = flags;
    }

    /**
     * Stores its arguments as the six-argument constructor does.
     */
    public DetailRefreshLambda(Object obj, Object obj2, Object obj3, Object obj4, int extra, int flags, int kind) {
        this.kind = kind;
        this.arg0 = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
        this.arg3 = obj4;
        this.flags = flags;
    }

    /**
     * Kind 3: the modifier goes to arg3 and the two blocks to arg1 and arg2, matching what
     * drawLogoScreen reads.
     */
    public DetailRefreshLambda(String str, Modifier modifier2, ComposableBlock block, ComposableBlock block2, int flags) {
        this.kind = 3;
        this.arg0 = str;
        this.arg3 = modifier2;
        this.arg1 = block;
        this.arg2 = block2;
        this.flags = flags;
    }

    /**
     * Kind 8: the block to invoke goes to arg1 and its three arguments to arg0, arg2 and arg3.
     */
    public DetailRefreshLambda(ComposableBlock block, Object obj, Object obj2, Object obj3, int flags) {
        this.kind = 8;
        this.arg1 = block;
        this.arg0 = obj;
        this.arg2 = obj2;
        this.arg3 = obj3;
        this.flags = flags;
    }

    /**
     * Kind 0: block2 is stored in arg2 and listTokens in arg3.
     */
    public DetailRefreshLambda(ContentSlotData contentSlotData, ComposableBlock block, ListTokens listTokens, ComposableBlock block2, int flags) {
        this.kind = 0;
        this.arg0 = contentSlotData;
        this.arg1 = block;
        this.arg3 = listTokens;
        this.arg2 = block2;
        this.flags = flags;
    }

    /**
     * Kind 13: the block is stored in arg1, the modifier in arg2 and the slot in arg3.
     */
    public DetailRefreshLambda(Function0 callback, Modifier modifier2, ContentSlot contentSlot, ComposableBlock block, int flags) {
        this.kind = 13;
        this.arg0 = callback;
        this.arg2 = modifier2;
        this.arg3 = contentSlot;
        this.arg1 = block;
        this.flags = flags;
    }
}
