package app.onboarding;

import d5.s_2;
import d5.t_2;

import numeric.b0_2;

public final class PanelVisibilityHandler implements wl.d_2 {
    public final int kind;
    public final float x;
    public final float y;
    public final gl.e_2 handler;

    /**
     * Changed is not stored, and flags picks the branch. Kind 0 needs handler to be a wl.a_2, and
     * any other kind needs an l5.f_2.
     */
    public PanelVisibilityHandler(float onNext, float onBack, gl.e_2 onSkip, int changed, int flags) {
        this.kind = flags;
        this.x = onNext;
        this.y = onBack;
        this.handler = onSkip;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int flags = this.kind;
        switch (flags) {
            case 0:
                wl.a_2 onSkip2 = (wl.a_2)this.handler;
                s_2 composer = (s_2)obj;
                ((Integer)obj2).intValue();
                OnboardingScreensKt.drawActionButtons(this.x, this.y, onSkip2, composer, t_2.G(1));
                break;
            default:
                l5.f_2 onSave = (l5.f_2)this.handler;
                s_2 composer2 = (s_2)obj;
                ((Integer)obj2).intValue();
                // Non-zero kinds pass t_2.G(439) rather than t_2.G(1).
                z4.i.b(this.x, this.y, onSave, composer2, t_2.G(439));
                break;
        }
        return b0_2.a;
    }
}
