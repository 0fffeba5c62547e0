/*
 * Compose content lambdas for four action buttons that share one CaseScanViewModel. Variant
 * selects the pair used: 0 builds ScanAction selector 0 with the first button content, 1 uses
 * selector 8 with the second, 2 uses selector 10 with the third, and any other value uses selector
 * 9 with the fourth. Each branch follows the same skip check and remember-or-rebuild step,
 * differing only in those two values.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseScanViewModel;

import ui.sheet.state.u4_2;

public final class ScanScreenSlots implements kotlin.jvm.functions.Function2 {
    /**
     * Fixed per instance; it picks the switch branch on every invocation, so one instance always
     * renders the same button.
     */
    public final int variant;
    public final CaseScanViewModel viewModel;

    public ScanScreenSlots(CaseScanViewModel caseScanViewModel, int variant) {
        this.variant = variant;
        this.viewModel = caseScanViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int changed = (Integer) obj2;
                    // With changed=2, (changed & 3) != 2 is false and the composer may skip; for
                    // 0, 1 or 3 it is true and the body runs.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        CaseScanViewModel viewModel = this.viewModel;
                        // The click action depends only on viewModel. It is rebuilt when that
                        // changed or when the remembered slot holds Composer.Empty.
                        boolean invalid = composer.changed(viewModel);
                        Object onClick = composer.rememberedValue();
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            onClick = new ScanAction(viewModel, 0);
                            // Stored in the composer's slot, so later recompositions with an
                            // unchanged viewModel get this same instance back from
                            // rememberedValue.
                            composer.updateRememberedValue(onClick);
                        }
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.firstActionButtonContent, composer, 805306368, 510);
                    } else {
                        // A skipped pass keeps the earlier output and leaves the remembered action
                        // as it was.
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        CaseScanViewModel viewModel = this.viewModel;
                        // Only viewModel is compared here; unlike ScanScreenContent, no Context is
                        // involved.
                        boolean invalid = composer.changed(viewModel);
                        Object onClick = composer.rememberedValue();
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // Selector 8 goes with the second action button.
                            onClick = new ScanAction(viewModel, 8);
                            composer.updateRememberedValue(onClick);
                        }
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.secondActionButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            case 2:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        CaseScanViewModel viewModel = this.viewModel;
                        boolean invalid = composer.changed(viewModel);
                        Object onClick = composer.rememberedValue();
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // Selector 10 goes with the third action button, so selector order
                            // does not follow button order.
                            onClick = new ScanAction(viewModel, 10);
                            composer.updateRememberedValue(onClick);
                        }
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.thirdActionButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        CaseScanViewModel viewModel = this.viewModel;
                        boolean invalid = composer.changed(viewModel);
                        Object onClick = composer.rememberedValue();
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            onClick = new ScanAction(viewModel, 9);
                            composer.updateRememberedValue(onClick);
                        }
                        // Same trailing arguments as the other branches; only the click action and
                        // the button content vary.
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.fourthActionButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
