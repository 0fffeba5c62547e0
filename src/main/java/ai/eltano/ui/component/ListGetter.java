/*
 * Checks an index against $children: every variant converts the Number argument to an int, calls
 * List.get with it, drops the element and returns null.
 */
package ai.eltano.ui.component;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListGetter implements Function1 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final List $children;

    public ListGetter(List list, int i) {
        this.variant = i;
        this.$children = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // All twelve branches run the same steps, so variant changes nothing in the result. An
        // index outside 0 to size - 1 makes get throw IndexOutOfBoundsException: for a list of
        // size 3, argument 3 throws while 2 returns null. intValue truncates a fractional
        // argument, so 2.7 reads index 2. A non-Number argument throws ClassCastException, and a
        // null argument throws NullPointerException.
        switch (this.variant) {
            case 0:
                int intValue = ((Number) obj).intValue();
                this.$children.get(intValue);
                return null;
            case 1:
                int intValue2 = ((Number) obj).intValue();
                this.$children.get(intValue2);
                return null;
            case 2:
                int intValue3 = ((Number) obj).intValue();
                this.$children.get(intValue3);
                return null;
            case 3:
                int intValue4 = ((Number) obj).intValue();
                this.$children.get(intValue4);
                return null;
            case 4:
                int intValue5 = ((Number) obj).intValue();
                this.$children.get(intValue5);
                return null;
            case 5:
                int intValue6 = ((Number) obj).intValue();
                this.$children.get(intValue6);
                return null;
            case 6:
                int intValue7 = ((Number) obj).intValue();
                this.$children.get(intValue7);
                return null;
            case 7:
                int intValue8 = ((Number) obj).intValue();
                this.$children.get(intValue8);
                return null;
            case 8:
                int intValue9 = ((Number) obj).intValue();
                this.$children.get(intValue9);
                return null;
            case 9:
                int intValue10 = ((Number) obj).intValue();
                this.$children.get(intValue10);
                return null;
            case 10:
                int intValue11 = ((Number) obj).intValue();
                this.$children.get(intValue11);
                return null;
            default:
                int intValue12 = ((Number) obj).intValue();
                this.$children.get(intValue12);
                return null;
        }
    }
}
