/*
 * Replays one of two calls. One is ComponentComposables.cameraPermissionView with a modifier and
 * two Function1 callbacks. The other is ComponentComposables.processingStep with a message, a
 * StepState and a boxed Float progress. The variant picks the call and also decides how the shared
 * flags field is used: as the changed mask for the camera view, or as the trailing argument for
 * the processing step.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;

public final class CreateCardShareContinuation implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Object subject;
    public final Object first;
    public final Object second;
    public final int flags;

    /**
     * The first int is stored as flags and the second as variant. Only 0 and 1 fit here, because
     * any other value would send these Function1 and Modifier objects to the String cast in the
     * default branch.
     */
    public CreateCardShareContinuation(int changed, int variant, Function1 function1, Function1 function12, androidx.compose.ui.Modifier modifier) {
        this.variant = variant;
        this.subject = modifier;
        this.first = function1;
        this.second = function12;
        this.flags = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.subject;
                Function1 function1 = (Function1) this.first;
                Function1 function12 = (Function1) this.second;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // Variants 0 and 1 run the same call; flags gets its lowest bit set, e.g. 0
                // becomes 1.
                ComponentComposables.cameraPermissionView(modifier, function1, function12, composer, d5.t_2.G(this.flags | 1));
                break;
            }
            case 1: {
                androidx.compose.ui.Modifier modifier2 = (androidx.compose.ui.Modifier) this.subject;
                Function1 function13 = (Function1) this.first;
                Function1 function14 = (Function1) this.second;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                ComponentComposables.cameraPermissionView(modifier2, function13, function14, composer2, d5.t_2.G(this.flags | 1));
                break;
            }
            default: {
                String message = (String) this.subject;
                StepState state = (StepState) this.first;
                Float progress = (Float) this.second;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).intValue();
                // G gets the fixed value 1 and flags is passed after it, so here flags carries the
                // defaults value rather than changed bits.
                ComponentComposables.processingStep(message, state, progress, composer3, d5.t_2.G(1), this.flags);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The int i is dropped; defaults goes into flags.
     */
    public CreateCardShareContinuation(String message, StepState state, Float progress, int i, int defaults) {
        this.variant = 2;
        this.subject = message;
        this.first = state;
        this.second = progress;
        this.flags = defaults;
    }
}
