/*
 * Holds the arguments of one ComponentComposables.gestureArea call and replays that call each time
 * it is invoked with a Composer, so the same slot can be composed again with the same inputs. The
 * constructor copies its eight arguments into fields in order. invoke casts the first argument to
 * Composer and checks that the second is an Integer without using its value. It then forwards the
 * fields, with the flags rebuilt from $$changed.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class ComposableSlotLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier $modifier;
    public final long $id;
    public final kotlin.jvm.functions.Function0 $leadingContent;
    public final kotlin.jvm.functions.Function2 $content;
    public final Function1 $onSelect;
    public final kotlin.jvm.functions.Function0 $trailingContent;
    public final androidx.compose.runtime.internal.ComposableLambda $style;
    public final int $$changed;

    public ComposableSlotLambda(androidx.compose.ui.Modifier gestureBoundsRef,
                                long boundsStoreRef,
                                kotlin.jvm.functions.Function0 pointerInputRef,
                                kotlin.jvm.functions.Function2 contentRef,
                                Function1 visibilityDrawerRef,
                                kotlin.jvm.functions.Function0 coroutineRef,
                                androidx.compose.runtime.internal.ComposableLambda focusManagerRef,
                                int keyboardActionsRef) {
        this.$modifier = gestureBoundsRef;
        this.$id = boundsStoreRef;
        this.$leadingContent = pointerInputRef;
        this.$content = contentRef;
        this.$onSelect = visibilityDrawerRef;
        this.$trailingContent = coroutineRef;
        this.$style = focusManagerRef;
        this.$$changed = keyboardActionsRef;
    }

    @Override
    public final Object invoke(Object sheetGestureTrackerRef, Object memoryEvictionCallbackRef) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) sheetGestureTrackerRef;
        ((Integer) memoryEvictionCallbackRef).getClass();
        // The incoming int is not used. The flags come from the stored $$changed with its lowest
        // bit forced on (6 becomes 7, 7 stays 7) and then pass through G.
        int changed = d5.t_2.G($$changed | 1);
        // $style is stored as a ComposableLambda but cast to Function2 here, so a value that does
        // not implement Function2 fails with ClassCastException on each invocation rather than at
        // construction.
        ComponentComposables.gestureArea($modifier, $id, $leadingContent, $content, $onSelect, $trailingContent,
                (kotlin.jvm.functions.Function2) $style, composer, changed, 0);
        return kotlin.Unit.INSTANCE;
    }
}
