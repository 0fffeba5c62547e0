/*
 * Recomposition lambda with three bodies, chosen by kind. Two of them pass the stored fields on to
 * sliderBar or StepItem. The third draws an icon whose tint follows $enabled and whose size
 * follows DEFAULT_WIDGET_ASPECT_RATIO. The four-argument constructor always gives the icon body,
 * and the five-argument one takes kind from its caller.
 */
package ai.eltano.ui.component;

import ai.eltano.ui.detail.components.ProcessingStep;
import ai.eltano.ui.detail.components.StepListKt;
import androidx.compose.foundation.layout.b_2;
import dimension.DensityValue;
import kotlin.jvm.functions.Function2;
import ui.sheet.state.IconButtonHost;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import theme.ButtonColors;
import theme.ColorPalette;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * kind selects the body: 0 redraws sliderBar, 1 redraws StepItem, and any other value draws an
 * icon. $iconContentDescription must then hold a Modifier, a ProcessingStep or a String.
 */
public final class ButtonContentLambda2 implements Function2 {
    public final boolean $enabled;
    /**
     * For kinds 0 and 1 this holds changed flags. For the icon body it is the int handed, together
     * with the composer, to a_2.I to get the ImageVector.
     */
    public final int $text;
    public final float DEFAULT_WIDGET_ASPECT_RATIO;
    public final Object $iconContentDescription;

    public final int kind;

    public ButtonContentLambda2(int i, boolean z, float f, String str) {
        this.kind = 2;
        this.$text = i;
        this.$enabled = z;
        this.DEFAULT_WIDGET_ASPECT_RATIO = f;
        this.$iconContentDescription = str;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        long G;
        switch (kind) {

            case 0:
                Modifier modifier = (Modifier) $iconContentDescription;
                // ORing 1 into the stored flags sets their lowest bit before updateChangedFlags
                // adjusts them. object2 is not read on this path or on the kind 1 path.
                G = ComposeHelper.updateChangedFlags(this.$text | 1);
                ComponentComposables.sliderBar(modifier, this.DEFAULT_WIDGET_ASPECT_RATIO, this.$enabled, (Composer) object, (int) G);
                return Unit.INSTANCE;
            case 1:
                long G2 = ComposeHelper.updateChangedFlags(this.$text | 1);
                StepListKt.StepItem((ProcessingStep) $iconContentDescription, this.DEFAULT_WIDGET_ASPECT_RATIO, this.$enabled, (Composer) object, (int) G2);
                return Unit.INSTANCE;
        }
        Composer composer = (Composer) object;
        int intValue = ((Integer) object2).intValue();
        // The low two bits of the incoming flags equal 2 when no parameter changed. Only then, and
        // only if the composer allows skipping, does the else branch skip the whole body.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            ImageVector kt = io.sentry.config.a_2.I(this.$text, composer);
            long j;
            if (this.$enabled) {
                // Each branch opens a replace group under its own key, so the shared
                // endReplaceGroup below always closes exactly one group.
                composer.startReplaceGroup(1504557077);
                j = ((ButtonColors) composer.consume(ColorPalette.shapes)).enabledColor;
            } else {
                composer.startReplaceGroup(1504558197);
                j = ((ButtonColors) composer.consume(ColorPalette.shapes)).disabledColor;
            }
            composer.endReplaceGroup();

            float propertiesToApply;
            // The icon gets 28 when the value compares at or above 64 and 20 otherwise, so 72
            // gives 28 and 48 gives 20. That number goes with Modifier.Companion to b_2.m, and the
            // result is the icon's modifier.
            if (DensityValue.compare(DEFAULT_WIDGET_ASPECT_RATIO, 64) >= 0) {
                propertiesToApply = 28;
            } else {
                propertiesToApply = 20;
            }

            IconButtonHost.icon(kt, (String) $iconContentDescription, b_2.m(Modifier.Companion, propertiesToApply), j, composer, 0, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public ButtonContentLambda2(Object obj, float f, boolean z, int i, int kind) {
        this.kind = kind;
        this.$iconContentDescription = obj;
        this.DEFAULT_WIDGET_ASPECT_RATIO = f;
        this.$enabled = z;
        this.$text = i;
    }
}
