/*
 * Wraps one Function0 callback in composable content, with the opcode choosing what to draw around
 * it: a tip overlay, an onboarding header or page, text and icon buttons with fixed labels or
 * icons, a device section with a top bar, a dialog or a screen. Cases that draw buttons check the
 * change bits and skip when nothing changed. Cases that call a whole composable function don't
 * read the incoming value and pass only bit 0 through updateChangedFlags. Case 10 builds a second
 * instance with opcode 11 as its action content, so both share the same callback.
 */
package ai.eltano.async;

import app.onboarding.OnboardingScreensKt;

import app.scribe.ui.ScribeComposables;

import app.summary.settings.SummaryScreenKt;

import dialogs.DialogContent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import graphics.ColorOps;

import lambdas.ComposableLambdas;

import kotlin.Unit;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import screens.ScreenContent;

import ui.device.DeviceScreens;

import ui.sheet.state.ButtonCompose;
import ui.sheet.state.SectionKt;
import ui.sheet.state.TopBarDefaults;

// Composable content lambdas around a single callback, selected by opcode.
public final class ComposeLambda implements Function2 {
    /**
     * Set per instance; opcode 12 and any value not listed reach the default screen branch.
     */
    public final int opcode;
    /**
     * Handed on to whatever the chosen branch draws; invoke never calls it itself.
     */
    public final Function0 provider;

    public ComposeLambda(Function0 p, int op) {
        this.opcode = op;
        this.provider = p;
    }

    // The second argument is not used; the opcode comes from the third.
    public ComposeLambda(Function0 p, int ignored, int op) {
        this.opcode = op;
        this.provider = p;
    }

    @Override
    public final Object invoke(Object r1, Object r2) {
        final int iValue = opcode;
        switch (iValue) {
            case 0:
                final Composer composer = (Composer) r1;
                final int changed = (Integer) r2;
                // The incoming change value is ignored. Only bit 0 is passed, the same bit the
                // skip checks below give as their second argument.
                GuideTipDialog.showTipOverlay(provider, composer, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 1:
                final Composer composer2 = (Composer) r1;
                final int changed2 = (Integer) r2;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    // Header with a fixed step label and the callback. When the low bits of
                    // changed are 2 and the composer agrees, drawing is skipped and the previous
                    // header is kept.
                    OnboardingScreensKt.drawHeaderWithActions("2/3", provider, null, composer2, 6, 4);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;

            case 2:
                final Composer composer3 = (Composer) r1;
                final int changed3 = (Integer) r2;
                OnboardingScreensKt.drawOnboardingPage(provider, composer3, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 3:
                final Composer composer4 = (Composer) r1;
                final int changed4 = (Integer) r2;
                if (composer4.shouldExecute((changed4 & 3) != 2, changed4 & 1)) {
                    // Cases 3, 4 and 9 differ only in the label lambda given to the same text
                    // button, which takes the callback as its first argument.
                    ButtonCompose.textButton(provider, null, false, null, null, null, ScribeComposables.lambda18, composer4, 805306368, 510);
                } else {
                    composer4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 4:
                final Composer composer5 = (Composer) r1;
                final int changed5 = (Integer) r2;
                if (composer5.shouldExecute((changed5 & 3) != 2, changed5 & 1)) {
                    ButtonCompose.textButton(provider, null, false, null, null, null, ScribeComposables.lambda19, composer5, 805306368, 510);
                } else {
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                final Composer composer6 = (Composer) r1;
                final int changed6 = (Integer) r2;
                if (composer6.shouldExecute((changed6 & 3) != 2, changed6 & 1)) {
                    // Cases 5, 6, 7 and 11 share this icon button shape; only the icon content
                    // lambda changes.
                    ButtonCompose.iconButton(provider, null, false, null, null, SummaryScreenKt.lambda4, composer6, 1572864, 62);
                } else {
                    composer6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 6:
                final Composer composer7 = (Composer) r1;
                final int changed7 = (Integer) r2;
                if (composer7.shouldExecute((changed7 & 3) != 2, changed7 & 1)) {
                    ButtonCompose.iconButton(provider, null, false, null, null, SummaryScreenKt.lambda7, composer7, 1572864, 62);
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                final Composer composer8 = (Composer) r1;
                final int changed8 = (Integer) r2;
                if (composer8.shouldExecute((changed8 & 3) != 2, changed8 & 1)) {
                    ButtonCompose.iconButton(provider, null, false, null, null, SummaryScreenKt.lambda10, composer8, 1572864, 62);
                } else {
                    composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                final Composer composer9 = (Composer) r1;
                final int changed9 = (Integer) r2;
                // Forwards the callback to a dialog without checking change bits.
                DialogContent.show(provider, composer9, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 9:
                final Composer composer10 = (Composer) r1;
                final int changed10 = (Integer) r2;
                if (composer10.shouldExecute((changed10 & 3) != 2, changed10 & 1)) {
                    ButtonCompose.textButton(provider, null, false, null, null, null, DeviceScreens.lambda3, composer10, 805306368, 510);
                } else {
                    composer10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 10:
                final Composer composer11 = (Composer) r1;
                final int changed11 = (Integer) r2;
                if (composer11.shouldExecute((changed11 & 3) != 2, changed11 & 1)) {
                    final float barHeight = TopBarDefaults.barHeight;
                    // Builds a section with a title lambda and a top bar coloured from the
                    // container colour. Its action content is a ComposeLambda with opcode 11,
                    // wrapped through rememberLambda with a fixed key, so the icon button inside
                    // uses the same callback as this instance.
                    SectionKt.section(
                        DeviceScreens.lambda5, null, ComposableLambdas.rememberLambda(2006213432, new ComposeLambda(provider, 11), composer11), null, 0.0f, null,
                        TopBarDefaults.colors(ColorOps.containerColor, composer11), composer11, 390, 186
                    );
                } else {
                    composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 11:
                final Composer composer12 = (Composer) r1;
                final int changed12 = (Integer) r2;
                if (composer12.shouldExecute((changed12 & 3) != 2, changed12 & 1)) {
                    ButtonCompose.iconButton(provider, null, false, null, null, DeviceScreens.lambda6, composer12, 1572864, 62);
                } else {
                    composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                final Composer composer13 = (Composer) r1;
                final int changed13 = (Integer) r2;
                // Like cases 0, 2 and 8, draws a whole piece of screen with the callback and
                // passes bit 0 rather than checking the change bits.
                ScreenContent.show(provider, composer13, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
