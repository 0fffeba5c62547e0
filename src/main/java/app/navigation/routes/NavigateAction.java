package app.navigation.routes;

import kotlin.jvm.functions.Function0;

import androidx.navigation.NavController;

import numeric.Unit;

/**
 * Zero-argument navigation callback selected by variant. Variants 0, 3–9, 11–19, 21 and 23–25 all
 * call navigateUp. The other variants open a fixed route.
 */
public final class NavigateAction implements Function0 {
    public final int variant;
    public final NavController this_composable;

    public NavigateAction(NavController navController, int i) {
        super();
        this.variant = i;
        this.this_composable = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 1:
                NavController.navigateTo("eltano_general_settings", this.this_composable);
                return Unit.INSTANCE;
            case 2:
                NavController.navigateTo("eltano_device_name_edit", this.this_composable);
                return Unit.INSTANCE;
            case 3:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 4:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 5:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 6:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 7:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 8:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 9:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 10:
                // Variants 10 and 20 go through navigate with NavigateOptions. The other route
                // changes use the static navigateTo.
                this.this_composable.navigate("login", new NavigateOptions(14));
                return Unit.INSTANCE;
            case 11:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 12:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 13:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 14:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 15:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 16:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 17:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 18:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 19:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 20:
                this.this_composable.navigate("case_device", new NavigateOptions(16));
                return Unit.INSTANCE;
            case 21:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 22:
                NavController.navigateTo("feedback_list", this.this_composable);
                return Unit.INSTANCE;
            case 23:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 24:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 25:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 26:
                NavController.navigateTo("eltano_scan", this.this_composable);
                return Unit.INSTANCE;
            case 27:
                NavController.navigateTo("case_scan", this.this_composable);
                return Unit.INSTANCE;
            // Variants 27 and 28 both open "case_scan".
            case 28:
                NavController.navigateTo("case_scan", this.this_composable);
                return Unit.INSTANCE;
            default:
                NavController.navigateTo("case_device", this.this_composable);
                return Unit.INSTANCE;
        }
    }
}
