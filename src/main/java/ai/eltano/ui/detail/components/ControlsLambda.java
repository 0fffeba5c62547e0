/*
 * Defers a DetailComponents.ShareMenu call. The three callbacks and four enabled flags are
 * captured at construction and passed along, together with the Composer given to invoke, each time
 * it runs.
 */
package ai.eltano.ui.detail.components;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class ControlsLambda implements Function2 {
    public final Function0 onClick;
    public final Function3 onLeft;
    public final Function3 onRight;
    public final boolean enabledFirst;
    public final boolean enabledSecond;
    public final boolean enabledThird;
    public final boolean enabledFourth;
    public final int changedFlags;

    public ControlsLambda(Function0 onClick, Function3 onLeft, Function3 onRight, boolean enabledFirst, boolean enabledSecond, boolean enabledThird, boolean enabledFourth, int unused, int changedFlags) {
        this.onClick = onClick;
        this.onLeft = onLeft;
        this.onRight = onRight;
        this.enabledFirst = enabledFirst;
        this.enabledSecond = enabledSecond;
        this.enabledThird = enabledThird;
        this.enabledFourth = enabledFourth;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer p1 = (Composer) obj;
        ((Integer) obj2).intValue();
        // The first flag word is always ComposeHelper.updateChangedFlags(1). The stored
        // changedFlags is passed unchanged as the last argument.
        DetailComponents.ShareMenu(this.onClick, this.onLeft, this.onRight, this.enabledFirst, this.enabledSecond, this.enabledThird, this.enabledFourth, p1, ComposeHelper.updateChangedFlags(1), this.changedFlags);
        return Unit.INSTANCE;
    }
}
