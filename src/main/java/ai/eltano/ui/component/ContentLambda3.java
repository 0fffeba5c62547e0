/*
 * A Function2 that calls one of four composables, chosen by classId, all fed the same title,
 * onSelect and onDismiss. Ids 0 and 1 call ComponentsKt.ContentPanel, 2 calls
 * OnboardingScreensKt.drawUsernameStep and 3 calls AppLanguagePicker. Any other value calls
 * SpeakLanguagePicker without the title. Only case 0 checks the change flags before drawing; the
 * other cases draw every time and pass updateChangedFlags(1).
 */
package ai.eltano.ui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.language.LanguageScreenKt;

import app.onboarding.OnboardingScreensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda3 implements Function2 {
    /**
     * The two short constructors fix this to 0 and 1. Values 2, 3 and higher come only from the
     * five-argument constructor, which lets its caller pick any branch.
     */
    public final int classId;
    public final String $title;
    public final Function1 $onSelect;
    public final Function0 $onDismiss;

    /**
     * The flags argument is not stored.
     */
    public ContentLambda3(String title, Function1 onSelect, Function0 onDismiss, int flags, int classId) {
        this.classId = classId;
        this.$title = title;
        this.$onSelect = onSelect;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                // Only recompose when the change flags require it
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Passes 0 as the change flags instead of the received value.
                    ComposeComponentsKt.ContentPanel(this.$onDismiss, this.$onSelect, this.$title, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                // Unlike case 0, this draws without asking shouldExecute, so it runs even when the
                // flags would allow a skip.
                ComposeComponentsKt.ContentPanel(this.$onDismiss, this.$onSelect, this.$title, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 2:
                OnboardingScreensKt.drawUsernameStep(this.$title, this.$onSelect, this.$onDismiss, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 3:
                LanguageScreenKt.AppLanguagePicker(this.$title, this.$onSelect, this.$onDismiss, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1), 0);
                return Unit.INSTANCE;
            default:
                // The title is not used here. null fills the third parameter and 4 is passed as
                // the final int.
                LanguageScreenKt.SpeakLanguagePicker(this.$onSelect, this.$onDismiss, null, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(1), 4);
                return Unit.INSTANCE;
        }
    }

    public ContentLambda3(Function0 onDismiss, Function1 onSelect, String title) {
        this.classId = 0;
        this.$onDismiss = onDismiss;
        this.$onSelect = onSelect;
        this.$title = title;
    }

    /**
     * The extra int is ignored. This overload exists only to set classId to 1 rather than 0.
     */
    public ContentLambda3(Function0 onDismiss, Function1 onSelect, String title, int flags) {
        this.classId = 1;
        this.$onDismiss = onDismiss;
        this.$onSelect = onSelect;
        this.$title = title;
    }
}
