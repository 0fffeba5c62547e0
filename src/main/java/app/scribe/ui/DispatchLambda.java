/*
 * Adapts a ConnectionViewModel and a callback into a two-argument composable function. Invoke
 * casts the first argument to a Composer and renders the connection content for kind 0 or the
 * connection card for any other kind, passing the stored view model and action through.
 */
package app.scribe.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DispatchLambda implements Function2 {
    public final int kind;
    public final ConnectionViewModel viewModel;
    public final Function0 action;

    public DispatchLambda(ConnectionViewModel connectionViewModel, Function0 function0, int changed, int kind) {
        this.kind = kind;
        this.viewModel = connectionViewModel;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The int argument passed on comes from d5.t_2.G(1), not from the incoming second
                // argument. That argument is only cast to Number, and a non-Number there throws
                // ClassCastException.
                int updateChangedFlags = d5.t_2.G(1);
                ScribeComposables.showConnectionContent(this.viewModel, this.action, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                int updateChangedFlags2 = d5.t_2.G(1);
                ScribeComposables.showConnectionCard(this.viewModel, this.action, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
