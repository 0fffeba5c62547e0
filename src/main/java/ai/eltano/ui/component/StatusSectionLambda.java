package ai.eltano.ui.component;

/**
 * Replays ComponentComposables.deviceDetailPage with the captured arguments in constructor order.
 * changed gets bit 0 forced on, so 0 becomes 1 and 2 becomes 3, while defaultBits passes through
 * as is.
 */
public final class StatusSectionLambda implements wl.d_2 {
    public final DeviceDetailState header;
    public final wl.a_2 actionOne;
    public final wl.a_2 actionTwo;
    public final wl.a_2 actionThree;
    public final wl.a_2 actionFour;
    public final r5.r modifier;
    public final l5.f_2 colors;
    public final wl.d_2 content;
    public final int changed;
    public final int defaultBits;

    public StatusSectionLambda(DeviceDetailState stateHost,
                               wl.a_2 actionOneRef,
                               wl.a_2 actionTwoRef,
                               wl.a_2 actionThreeRef,
                               wl.a_2 actionFourRef,
                               r5.r holderHost,
                               l5.f_2 actionThreeHost,
                               wl.d_2 callbackHost,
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
        d5.s_2 composer = (d5.s_2) emulatorControllerRef;
        ((Integer) numValueRef).getClass();
        int changedFlags = d5.t_2.G(changed | 1);
        ComponentComposables.deviceDetailPage(header, actionOne, actionTwo, actionThree, actionFour, modifier, colors,
                content, composer, changedFlags, defaultBits);
        return gl.b0_2.a;
    }
}
