/*
 * Adapts one composable lambda to the Function2 shape that the Compose runtime calls with a
 * Composer and a changed mask. The variant given at construction decides what invoke does.
 * Variants 1, 2, 6 and 8 call the content directly. Variants 3, 4, 5, 7 and any unmatched value
 * hand it to another composable, with flags from d5.t_2.G. Variant 0 nests a second ComposeSlot of
 * variant 2 inside a keyed lambda, so two instances work together for one slot.
 */
package ai.eltano.ui.main.composable;

import ai.eltano.ui.component.ComponentLocals;

import x3.l0_2;

import ui.sheet.state.i5_2;

public final class ComposeSlot implements kotlin.jvm.functions.Function2 {
    /**
     * Holds the variant number; values 0 to 8 are matched explicitly and all others take the
     * default branch.
     */
    public final int $modifier;

    public final androidx.compose.runtime.internal.ComposableLambda content;

    public ComposeSlot(androidx.compose.runtime.internal.ComposableLambda content, int variant) {
        this.$modifier = variant;
        this.content = content;
    }

    public ComposeSlot(androidx.compose.runtime.internal.ComposableLambda content, int flags, int variant) {
        this.$modifier = variant;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$modifier;
        androidx.compose.runtime.internal.ComposableLambda composableLambda = this.content;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        Integer num = (Integer) obj2;
        switch (variant) {
            case 0:
                // The first shouldExecute argument is false only when the low two bits of the mask
                // equal 2. A mask of 6 (binary 110) lets the composer skip, while 1 forces the
                // body to run; skipToGroupEnd moves past the group without invoking content.
                if (composer.shouldExecute((num.intValue() & 3) != 2, num.intValue() & 1)) {
                    // The inner ComposeSlot of variant 2 invokes content under the same skip
                    // check, inside the value built from ComponentLocals.StyleLocal with
                    // Boolean.TRUE.
                    d5.t_2.a(ComponentLocals.StyleLocal.a(Boolean.TRUE), l5.l_2.c(-637626339, new ComposeSlot(composableLambda, 2), composer), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if (composer.shouldExecute((num.intValue() & 3) != 2, num.intValue() & 1)) {
                    composableLambda.invoke(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                if (composer.shouldExecute((num.intValue() & 3) != 2, num.intValue() & 1)) {
                    composableLambda.invoke(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                // getClass only throws NullPointerException when the Integer is null; its value is
                // not read, and the flags come from the constant 7 alone.
                num.getClass();
                int flags = d5.t_2.G(7);
                b4.p_2.c(composableLambda, composer, flags);
                break;
            case 4:
                num.getClass();
                int flags2 = d5.t_2.G(7);
                ck.y_2.c(composableLambda, composer, flags2);
                break;
            case 5:
                num.getClass();
                int flags3 = d5.t_2.G(7);
                e1.a_2.e(composableLambda, composer, flags3);
                break;
            case 6:
                if (composer.shouldExecute((num.intValue() & 3) != 2, num.intValue() & 1)) {
                    composableLambda.invoke(composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 7:
                num.getClass();
                int flags4 = d5.t_2.G(7);
                uh.b_2.b(composableLambda, composer, flags4);
                break;
            case 8:
                if (composer.shouldExecute((num.intValue() & 3) != 2, num.intValue() & 1)) {
                    // Unlike variants 1, 2 and 6, content here gets l0_2.a as an extra first
                    // argument and the changed value 6.
                    composableLambda.invoke(l0_2.a, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                num.getClass();
                // Only the default branch uses 55 rather than 7, and it passes content to i5_2.a.
                int flags5 = d5.t_2.G(55);
                i5_2.a(composableLambda, composer, flags5);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
