/*
 * A Function2 with four branches chosen by classId, reading two Object slots whose types depend on
 * the branch. Branch 0 calls StepItem with an FwStepState and a String. Branch 1 calls
 * FailureContent with a message and a retry Function0, and branch 2 calls uploadStatusBanner with
 * a Modifier and an UploadStatus. Any other value calls GradientText with a String and a Modifier.
 * Branches 0 to 2 pass $$changed with its low bit set. The GradientText branch passes
 * updateChangedFlags(1) and then $$changed as its last argument.
 */
package ai.eltano.ui.component;

import ai.eltano.service.model.UploadStatus;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StepContentLambda implements Function2 {
    public final int classId;
    public final Object $instruction;
    public final Object $onRetry;
    public final int $$changed;

    /**
     * This general constructor accepts any classId and is the only way to reach branches 0 and 2.
     * It takes changed, then classId, then the two slot values.
     */
    public StepContentLambda(int changed, int classId, Object instruction, Object onRetry) {
        this.classId = classId;
        this.$instruction = instruction;
        this.$onRetry = onRetry;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                ((Integer) obj2).intValue();
                FirmwareUpdateScreenKt.StepItem((FwStepState) this.$instruction, (String) this.$onRetry, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 1:
                FirmwareUpdateScreenKt.FailureContent((String) this.$onRetry, (Function0) this.$instruction, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            case 2:
                ComponentComposables.uploadStatusBanner((Modifier) this.$instruction, (UploadStatus) this.$onRetry, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer = (Composer) obj;
                GradientTextKt.GradientText((String) this.$onRetry, (Modifier) this.$instruction, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.$$changed);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets classId to 3. The flags argument is ignored, and changed ends up as the last argument
     * to GradientText.
     */
    public StepContentLambda(String text, Modifier modifier, int flags, int changed) {
        this.classId = 3;
        this.$onRetry = text;
        this.$instruction = modifier;
        this.$$changed = changed;
    }

    /**
     * Sets classId to 1. The message goes into $onRetry and the callback into $instruction,
     * matching the casts in branch 1.
     */
    public StepContentLambda(String message, Function0 onRetry, int changed) {
        this.classId = 1;
        this.$onRetry = message;
        this.$instruction = onRetry;
        this.$$changed = changed;
    }
}
