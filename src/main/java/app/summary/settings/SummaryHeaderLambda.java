/*
 * Builds one of two top bars through SectionKt.Section when invoked with a Composer and an
 * Integer. The caller supplies the variant, and it picks the title lambda, LambdaSix or
 * LambdaNine. Each branch wraps the navigation click in a SummaryBackButton and wraps the action
 * click plus state in a TopBarContent. Each becomes a ComposableLambda keyed to the current
 * composer. When the composer declines to execute, the branch skips to the group end instead of
 * composing.
 */
package app.summary.settings;


import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambda;
import composable.ComposableLambdas;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import color.ColorOps;

import components.SectionDefaults;
import ui.sheet.state.SectionKt;

public final class SummaryHeaderLambda implements Function2 {

    // Selects which of the two bars is built.
    public final int variant;

    public final Function0 onNavigationClick;

    public final Function0 onActionClick;

    public final SummaryPreferenceUiState state;

    /**
     * Variant comes from the caller; 0 selects the first bar, and any other value selects the
     * second.
     */
    public SummaryHeaderLambda(Function0 onNavigationClick, Function0 onActionClick, SummaryPreferenceUiState state, int variant) {
        this.variant = variant;
        this.onNavigationClick = onNavigationClick;
        this.onActionClick = onActionClick;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Declared outside the switch but used only by the default branch.
        Composer composer;
        int i;

        switch (this.variant) {
            case 0: {
                Composer composer2 = (Composer) obj;
                // Flags 2 give shouldExecute(false, 0) and flags 3 give (true, 1); only the low
                // two bits are read.
                if (composer2.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
                    ComposableLambda titleContent = SummaryScreenKt.LambdaSix;
                    // Each branch uses its own fixed keys and passes 6 or 7 to SummaryBackButton
                    // and 0 or 1 to TopBarContent.
                    ComposableLambda navigationContent = ComposableLambdas.create(-286213924, new SummaryBackButton(this.onNavigationClick, 6), composer2);
                    ComposableLambda actionsContent = ComposableLambdas.create(-1651246125, new TopBarContent(this.onActionClick, this.state, 0), composer2);
                    // Value is not used.
                    float f = SectionDefaults.height;
                    // Apart from their lambdas, both branches make the same Section call with
                    // identical nulls, 0.0f, default-based colors and flag value.
                    SectionKt.Section(titleContent, null, navigationContent, actionsContent, 0.0f, null, SectionDefaults.colors(ColorOps.DEFAULT, composer2), composer2, 3462);
                } else {
                    // Keeps the group's previous output when execution is declined.
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            // Serves every variant other than 0.
            default: {
                composer = (Composer) obj;
                i = ((Integer) obj2).intValue();
                if (composer.shouldExecute((i & 3) != 2, i & 1)) {
                    ComposableLambda titleContent = SummaryScreenKt.LambdaNine;
                    ComposableLambda navigationContent = ComposableLambdas.create(-1446433965, new SummaryBackButton(this.onNavigationClick, 7), composer);
                    ComposableLambda actionsContent = ComposableLambdas.create(220991164, new TopBarContent(this.onActionClick, this.state, 1), composer);
                    // Value is not used.
                    float f = SectionDefaults.height;
                    SectionKt.Section(titleContent, null, navigationContent, actionsContent, 0.0f, null, SectionDefaults.colors(ColorOps.DEFAULT, composer), composer, 3462);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
