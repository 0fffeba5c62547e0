/*
 * Takes an index, looks up the element at that position in the stored ArrayList, and returns null.
 * The variant stored at construction selects between branches that behave the same way.
 */
package ai.eltano.ui.main.composable;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ListItemGetter implements Function1 {
    public final int $searchQuery;
    public final ArrayList $backgroundColor;

    public ListItemGetter(ArrayList arrayList, int variant) {
        this.$searchQuery = variant;
        this.$backgroundColor = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every variant only reads the item at the given index
        switch ($searchQuery) {
            case 0:
                // obj must be a Number. intValue truncates, so 2.9 reads index 2, and get throws
                // IndexOutOfBoundsException for a negative index or one at least the list size,
                // such as 3 on a three-element list.
                int intValue = ((Number) obj).intValue();
                this.$backgroundColor.get(intValue);
                return null;
            case 1:
                int intValue2 = ((Number) obj).intValue();
                this.$backgroundColor.get(intValue2);
                return null;
            case 2:
                int intValue3 = ((Number) obj).intValue();
                this.$backgroundColor.get(intValue3);
                return null;
            case 3:
                int intValue4 = ((Number) obj).intValue();
                this.$backgroundColor.get(intValue4);
                return null;
            default:
                int intValue5 = ((Number) obj).intValue();
                this.$backgroundColor.get(intValue5);
                return null;
        }
    }
}
