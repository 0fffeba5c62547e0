/*
 * Compose lambda that renders CaseFirmwareScreen with the stored title, active flag, view model
 * and two actions, taking the Composer and change flags as its two arguments. Both variants make
 * the same call, so variant does not alter the output.
 */
package app.pelvoro;

import ai.eltano.ui.case_device.CaseFirmwareScreenKt;
import ai.eltano.ui.case_device.CaseFirmwareViewModel;

public final class ScanScreenBinder implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String title;
    public final boolean active;
    public final CaseFirmwareViewModel viewModel;
    public final kotlin.jvm.functions.Function0 primaryAction;
    public final kotlin.jvm.functions.Function0 secondaryAction;

    public ScanScreenBinder(String title, boolean active, CaseFirmwareViewModel viewModel, kotlin.jvm.functions.Function0 primaryAction,
            kotlin.jvm.functions.Function0 secondaryAction, int changed, int variant) {
        // variant is kept only to choose a branch in invoke.
        this.variant = variant;
        this.title = title;
        this.active = active;
        this.viewModel = viewModel;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        kotlin.jvm.functions.Function0 primaryAction = this.primaryAction;
        kotlin.jvm.functions.Function0 secondaryAction = this.secondaryAction;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        int updateChangedFlags = d5.t_2.G(1);
        switch (i) {
            case 0:
                CaseFirmwareScreenKt.CaseFirmwareScreen(title, active, viewModel, primaryAction, secondaryAction,
                        composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            default:
                CaseFirmwareScreenKt.CaseFirmwareScreen(title, active, viewModel, primaryAction, secondaryAction,
                        composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
        }
    }
}
