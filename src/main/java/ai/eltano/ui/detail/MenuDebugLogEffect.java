/*
 * Runs as a coroutine effect that keeps page numbers in step and decides whether the share control
 * is shown. On each run it may copy the pager's page values into the view model. It then computes
 * a hide flag from the captured booleans, the keyboard state and the pager position, logs the
 * inputs, and writes the inverse of the flag into $sharingState. The work does not suspend, so
 * invoke completes it in one call.
 */
package ai.eltano.ui.detail;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

public final class MenuDebugLogEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final k0.a_2 $keyboardState;
    public final androidx.compose.runtime.MutableState $sharingState;
    public final boolean showDiscussText;
    public final c4.c_2 $shareTypeState;
    public final boolean $showRecordLongPress;
    public final boolean isKeyboardVisible;
    public final boolean $skipPageSync;
    public final x0.v2_2 $sheetState;

    public MenuDebugLogEffect(boolean z, x0.v2_2 discussViewModel, c4.c_2 pagerState, boolean z2, k0.a_2 keyboardParams, boolean z3, boolean z4, androidx.compose.runtime.MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        // When true, the page values are not copied into $sheetState; the hide flag is still
        // computed and written.
        this.$skipPageSync = z;
        this.$sheetState = discussViewModel;
        this.$shareTypeState = pagerState;
        this.$showRecordLongPress = z2;
        this.$keyboardState = keyboardParams;
        this.showDiscussText = z3;
        this.isKeyboardVisible = z4;
        this.$sharingState = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Builds a fresh instance with the same captured values and the new continuation.
        return new MenuDebugLogEffect(this.$skipPageSync, this.$sheetState, this.$shareTypeState, this.$showRecordLongPress, this.$keyboardState, this.showDiscussText, this.isKeyboardVisible, this.$sharingState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MenuDebugLogEffect effect = (MenuDebugLogEffect) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // invokeSuspend is called directly with Unit, and Unit is returned whatever it produces.
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b3_2 pagerPosition = this.$shareTypeState.d;
        j4_2.L(obj);
        if (!this.$skipPageSync) {
            // m() of the pager state goes into $sheetState.m, and the int read from
            // pagerPosition.c goes into $sheetState.o.
            int m = this.$shareTypeState.m();
            int intValue = ((androidx.compose.runtime.MutableIntState) pagerPosition.c).f();
            this.$sheetState.m.setValue(Integer.valueOf(m));
            this.$sheetState.o.setValue(Integer.valueOf(intValue));
        }
        // A non-null keyboard state counts as a reason to hide, whatever the keyboard flags say.
        boolean z = this.$keyboardState != null;
        boolean z2 = ((androidx.compose.runtime.MutableIntState) pagerPosition.c).f() != 0;
        // Hide if any holds: long-press recording shown, keyboard state present, discuss text
        // shown while the keyboard is visible, or a non-zero position in pagerPosition.c. For
        // example, all false with position 0 gives false, so sharing is shown.
        boolean z3 = this.$showRecordLongPress || z || (this.showDiscussText && this.isKeyboardVisible) || z2;
        ts.a_2 logger = ts.c_2.a;
        StringBuilder buildString = h.o.j(((androidx.compose.runtime.MutableIntState) pagerPosition.c).f(), "[MenuDebug] LaunchedEffect: page=", this.$shareTypeState.m(), ", pageCount=", ", showRecordLongPress=");
        h.o.r(buildString, this.$showRecordLongPress, ", showDiscussText=", this.showDiscussText, ", isKeyboardVisible=");
        logger.b(buildString.append(this.isKeyboardVisible).append(", hideFlag=").append(z3).toString());
        // The share control is visible only when no hide reason holds.
        this.$sharingState.setValue(Boolean.valueOf(!z3));
        return kotlin.Unit.INSTANCE;
    }
}
