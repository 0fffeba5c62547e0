/*
 * Keeps every argument of a ComponentComposables.deviceDetailPage call and repeats that call when
 * the runtime invokes the lambda with a Composer. The constructor maps its parameters one to one
 * onto fields, in order. invoke casts the stored colors to Function3, rebuilds the flags from
 * changed, and passes defaultBits unchanged.
 */
package ai.eltano.ui.component;

public final class StatusSectionLambda implements kotlin.jvm.functions.Function2 {
    public final DeviceDetailState header;
    public final kotlin.jvm.functions.Function0 actionOne;
    public final kotlin.jvm.functions.Function0 actionTwo;
    public final kotlin.jvm.functions.Function0 actionThree;
    public final kotlin.jvm.functions.Function0 actionFour;
    public final androidx.compose.ui.Modifier modifier;
    /**
     * Stored as a ComposableLambda but passed on as a Function3; a value that does not implement
     * Function3 fails with ClassCastException on every invocation.
     */
    public final androidx.compose.runtime.internal.ComposableLambda colors;
    public final kotlin.jvm.functions.Function2 content;
    /**
     * changed is ORed with 1 before G on each call, so 0 becomes 1 and 4 becomes 5, while
     * defaultBits goes through as is.
     */
    public final int changed;
    public final int defaultBits;

    public StatusSectionLambda(DeviceDetailState stateHost,
                               kotlin.jvm.functions.Function0 actionOneRef,
                               kotlin.jvm.functions.Function0 actionTwoRef,
                               kotlin.jvm.functions.Function0 actionThreeRef,
                               kotlin.jvm.functions.Function0 actionFourRef,
                               androidx.compose.ui.Modifier holderHost,
                               androidx.compose.runtime.internal.ComposableLambda actionThreeHost,
                               kotlin.jvm.functions.Function2 callbackHost,
                               int debugHost,
                               int debugHostDefault) {
        this.header = stateHost;
        this.actionOne = actionOneRef;
        this.actionTwo = actionTwoRef;
        this.actionThree = actionThreeRef;
        this.actionFour = actionFourRef;
        this.modifier = holderHost;
        this.colors = actionThreeHost;
        this.content = callbackHost;
        this.changed = debugHost;
        this.defaultBits = debugHostDefault;
    }

    @Override
    public final Object invoke(Object emulatorControllerRef, Object numValueRef) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) emulatorControllerRef;
        ((Integer) numValueRef).getClass();
        int changedFlags = d5.t_2.G(changed | 1);
        ComponentComposables.deviceDetailPage(header, actionOne, actionTwo, actionThree, actionFour, modifier, (kotlin.jvm.functions.Function3) colors,
                content, composer, changedFlags, defaultBits);
        return kotlin.Unit.INSTANCE;
    }
}
