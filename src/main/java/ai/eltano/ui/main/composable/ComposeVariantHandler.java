/*
 * Binds a Modifier and a content function to one of two composables, chosen by the variant: 0
 * calls xm.j.a, and every other value calls a.b_2.c. The incoming changed Integer is only
 * null-checked. Each branch derives its own changed value from a constant, 1 or 49.
 */
package ai.eltano.ui.main.composable;

import kotlin.jvm.functions.Function1;

public final class ComposeVariantHandler implements kotlin.jvm.functions.Function2 {
    /**
     * Variant number; only 0 is matched and all other values take the default branch.
     */
    public final int $modifier;
    /**
     * Holds the Modifier passed to the constructor, forwarded unchanged to whichever composable
     * the variant selects.
     */
    public final androidx.compose.ui.Modifier $separatorColor;

    public final kotlin.Function content;

    public ComposeVariantHandler(androidx.compose.ui.Modifier modifier, kotlin.Function content, int flags, int variant) {
        this.$modifier = variant;
        this.$separatorColor = modifier;
        this.content = content;
    }

    /**
     * Variant 0 needs content to be a Function1 and any other variant an androidx.compose.runtime.internal.ComposableLambda, or the cast
     * throws. obj2 must be a non-null Integer.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch ($modifier) {
            case 0: {
                Function1 function1 = (Function1) this.content;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changed = d5.t_2.G(1);
                xm.j.a(this.$separatorColor, function1, composer, changed);
                break;
            }
            default: {
                androidx.compose.runtime.internal.ComposableLambda composableLambda = (androidx.compose.runtime.internal.ComposableLambda) this.content;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                int changed = d5.t_2.G(49);
                a.b_2.c(this.$separatorColor, composableLambda, composer, changed);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
