/*
 * Composes $text through n7_2.b for a Composer and a changed-flags Integer. Every other argument
 * is left at null, 0 or false, and the caller's Composer is passed along.
 */
package ai.eltano.ui.component;

import ui.sheet.state.n7_2;

public final class TextContent implements kotlin.jvm.functions.Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final String $text;

    public TextContent(String str, int i) {
        this.variant = i;
        this.$text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The three branches are the same, so variant selects nothing different. Each runs n7_2.b
        // unless the low two bits of changed equal 2, in which case it calls skipToGroupEnd. With
        // changed 2 the text is skipped, and with 0 or 3 it is composed.
        switch (this.variant) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The changed values passed on are fixed at 0 and are not taken from the
                    // caller's changed.
                    n7_2.b(this.$text, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int changed2 = (Integer) obj2;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    n7_2.b(this.$text, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 262142);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int changed3 = (Integer) obj2;
                if (composer3.shouldExecute((changed3 & 3) != 2, changed3 & 1)) {
                    n7_2.b(this.$text, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 262142);
                } else {
                    composer3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
