/*
 * A Function2 that holds the arguments for one ComposeComponentsKt.ReminderPicker call and repeats
 * that call each time it is invoked with a Composer and an Integer. The Integer is only unboxed,
 * and its value is not used. The change flags come from updateChangedFlags applied to a fixed
 * constant.
 */
package ai.eltano.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    public final boolean $hasSubscription;
    public final Function0 $onModeChange;
    public final kotlin.jvm.functions.Function3 $onOpenSettings;
    public final String $selectedModel;
    public final String $subscriptionMessage;
    public final int $iconRes;
    public final int $messageRes;

    /**
     * The trailing changed argument is not stored. Only the seven UI arguments are kept for the
     * call.
     */
    public ActionLambda(boolean hasSubscription, Function0 onModeChange, kotlin.jvm.functions.Function3 onOpenSettings, String selectedModel, String subscriptionMessage, int iconRes, int messageRes, int changed) {
        this.$hasSubscription = hasSubscription;
        this.$onModeChange = onModeChange;
        this.$onOpenSettings = onOpenSettings;
        this.$selectedModel = selectedModel;
        this.$subscriptionMessage = subscriptionMessage;
        this.$iconRes = iconRes;
        this.$messageRes = messageRes;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(433);
        // The stored values go in the same order in which they were captured. The final 0 is
        // passed through unchanged as the last int.
        ComposeComponentsKt.ReminderPicker(this.$hasSubscription, this.$onModeChange, this.$onOpenSettings, this.$selectedModel, this.$subscriptionMessage, this.$iconRes, this.$messageRes, composer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }
}
