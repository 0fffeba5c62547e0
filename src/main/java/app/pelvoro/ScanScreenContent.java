/*
 * Compose content lambda for one of two context buttons tied to a CaseScanViewModel and a Context.
 * Variant 0 builds a ScanContextAction with selector 0 and the first button content; any other
 * variant uses selector 1 and the second content. Each branch skips its body when the composer
 * allows it, and otherwise remembers the click action across recompositions so it is rebuilt only
 * when its inputs change.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseScanViewModel;

import android.content.Context;

import ui.sheet.state.u4_2;

public final class ScanScreenContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final CaseScanViewModel viewModel;
    public final Context context;

    public ScanScreenContent(CaseScanViewModel caseScanViewModel, Context context, int variant) {
        this.variant = variant;
        this.viewModel = caseScanViewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int changed = (Integer) obj2;
                    // (changed & 3) != 2 reports whether the arguments may have changed: changed=2
                    // gives false, letting the composer skip to the group end, while 0, 1 or 3
                    // gives true and the body runs.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        CaseScanViewModel viewModel = this.viewModel;
                        boolean viewModelChanged = composer.changed(viewModel);
                        Context context = this.context;
                        // The non-short-circuit | makes both changed calls run every time; each
                        // call also records its argument in the composer's slot table, so skipping
                        // one would misalign later slots.
                        boolean invalid = viewModelChanged | composer.changed(context);
                        Object onClick = composer.rememberedValue();
                        // A new click action is created only when viewModel or context changed, or
                        // when the remembered slot holds Composer.Empty. Otherwise the remembered
                        // instance is reused.
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            onClick = new ScanContextAction(viewModel, context, 0);
                            composer.updateRememberedValue(onClick);
                        }
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.firstContextButtonContent, composer, 805306368, 510);
                    } else {
                        // A skipped pass keeps the earlier output and leaves the remembered action
                        // untouched.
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
                        boolean viewModelChanged = composer.changed(viewModel);
                        Context context = this.context;
                        boolean invalid = viewModelChanged | composer.changed(context);
                        Object onClick = composer.rememberedValue();
                        if (invalid || onClick == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                            // Same remember logic as branch 0, with selector 1 so the action
                            // differs.
                            onClick = new ScanContextAction(viewModel, context, 1);
                            composer.updateRememberedValue(onClick);
                        }
                        // Pairs the selector-1 action with the second context button content.
                        u4_2.n((kotlin.jvm.functions.Function0) onClick, null, false, null, null, null,
                                CardListViewModel.secondContextButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
