/*
 * Holds two floats and one lambda and, when called with a Composer, draws one of two composables
 * chosen by kind. Kind 0 passes them to drawAgentAnimation, and every other kind passes them to
 * z4.i.b. The Integer argument is only cast and read, and its value is not used.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import d5.t_2;

import kotlin.Unit;

public final class PanelVisibilityHandler implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final float x;
    public final float y;
    public final kotlin.Function handler;

    /**
     * Changed is not stored, and flags picks the branch. Kind 0 needs handler to be a Function0, and
     * any other kind needs an androidx.compose.runtime.internal.ComposableLambda.
     */
    public PanelVisibilityHandler(float onNext, float onBack, kotlin.Function onSkip, int changed, int flags) {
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
                kotlin.jvm.functions.Function0 onSkip2 = (kotlin.jvm.functions.Function0)this.handler;
                Composer composer = (Composer)obj;
                ((Integer)obj2).intValue();
                // x and y go first and the Function0 third, with t_2.G(1) as the trailing int.
                OnboardingScreensKt.drawAgentAnimation(this.x, this.y, onSkip2, composer, t_2.G(1));
                break;
            default:
                androidx.compose.runtime.internal.ComposableLambda onSave = (androidx.compose.runtime.internal.ComposableLambda)this.handler;
                Composer composer2 = (Composer)obj;
                ((Integer)obj2).intValue();
                // Same argument order as kind 0, but the lambda must be a ComposableLambda and
                // t_2.G(439) is the trailing int.
                z4.i.b(this.x, this.y, onSave, composer2, t_2.G(439));
                break;
        }
        return Unit.INSTANCE;
    }
}
