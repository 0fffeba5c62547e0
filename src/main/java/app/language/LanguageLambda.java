/*
 * Two-argument Compose content function that renders one language row. Kind 0 casts the captured
 * object to Language and calls LanguageItem; any other kind casts it to SpeakLanguageEnum and
 * calls SpeakLanguageItem. The first argument must be the Composer, and the second an Integer that
 * is unboxed. strict, verbose and action pass through to either item unchanged.
 */
package app.language;

import ai.eltano.ui.language.SpeakLanguageEnum;

import androidx.compose.runtime.Composer;
import compose.ComposeHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LanguageLambda implements Function2 {

    public final int kind;
    public final Object captured;
    public final boolean strict;
    public final boolean verbose;
    public final Function0 action;

    /**
     * kind must agree with the runtime type of captured, otherwise the cast in invoke throws
     * ClassCastException.
     */
    public LanguageLambda(Object captured, boolean strict, boolean verbose, Function0 action, int flags, int kind) {
        this.kind = kind;
        this.captured = captured;
        this.strict = strict;
        this.verbose = verbose;
        this.action = action;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Language language = (Language) this.captured;
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int changed = ComposeHelper.updateChangedFlags(1);
                LanguageScreenKt.LanguageItem(language, this.strict, this.verbose, this.action, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                SpeakLanguageEnum language = (SpeakLanguageEnum) this.captured;
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int changed = ComposeHelper.updateChangedFlags(1);
                LanguageScreenKt.SpeakLanguageItem(language, this.strict, this.verbose, this.action, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
