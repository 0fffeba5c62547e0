/*
 * No-argument navigation callback whose variant selects one action on the stored controller. Most
 * variants just call navigateUp. A few navigate to fixed routes: 1 to "eltano_general_settings", 2
 * to "eltano_device_name_edit", 22 to "feedback_list", 26 to "eltano_scan", and 27 and 28 to
 * "case_scan". Variants 10 and 20 go to "login" and "case_device" with options built by
 * NavActionsBuilder, and any value outside 0 to 28 goes to "case_device" with no options. Each
 * call returns Unit and does nothing else.
 */
package app.navigation.routes;

import kotlin.jvm.functions.Function0;

import androidx.navigation.NavController;

import kotlin.Unit;

public final class NavigateAction implements Function0 {
    /**
     * Fixed at construction, so each instance always performs the same single action.
     */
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
                // The boolean returned by navigateUp is ignored; none of the navigateUp variants
                // looks at whether it moved.
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 1:
                // A plain route navigation with no options builder.
                this.this_composable.navigate("eltano_general_settings");
                return Unit.INSTANCE;
            case 2:
                this.this_composable.navigate("eltano_device_name_edit");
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
                // Unlike the plain route calls, this passes a NavActionsBuilder(14) options
                // lambda, so navigation options apply to this move to "login".
                this.this_composable.navigate("login", (kotlin.jvm.functions.Function1) new NavActionsBuilder(14));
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
                // Reaches "case_device" with builder 16, while the default case reaches the same
                // route with no options.
                this.this_composable.navigate("case_device", (kotlin.jvm.functions.Function1) new NavActionsBuilder(16));
                return Unit.INSTANCE;
            case 21:
                this.this_composable.navigateUp();
                return Unit.INSTANCE;
            case 22:
                this.this_composable.navigate("feedback_list");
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
                this.this_composable.navigate("eltano_scan");
                return Unit.INSTANCE;
            case 27:
                // Variants 27 and 28 do the same thing.
                this.this_composable.navigate("case_scan");
                return Unit.INSTANCE;
            case 28:
                this.this_composable.navigate("case_scan");
                return Unit.INSTANCE;
            default:
                // Catches every variant above 28, and any negative value.
                this.this_composable.navigate("case_device");
                return Unit.INSTANCE;
        }
    }
}
