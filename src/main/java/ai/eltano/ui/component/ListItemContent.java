/*
 * Composes one row of a lazy list. invoke takes the item scope, the index, the Composer and the
 * changed flags, looks up $items at that index, and then wraps either $content or a plain text
 * fallback in a node whose modifier receives $padding.
 */
package ai.eltano.ui.component;

import java.util.List;

import androidx.compose.material3.Typography;
import ui.sheet.state.e8_2;
import ui.sheet.state.n7_2;

public final class ListItemContent implements kotlin.jvm.functions.Function4 {
    public final kotlin.jvm.functions.Function4 $content;
    public final List $items;
    public final float $padding;

    public ListItemContent(List list, float f, kotlin.jvm.functions.Function4 content) {
        this.$items = list;
        this.$padding = f;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int i;
        androidx.compose.foundation.lazy.LazyItemScope itemScope = (androidx.compose.foundation.lazy.LazyItemScope) obj;
        int index = ((Number) obj2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj3;
        int changed = ((Number) obj4).intValue();
        // Flags the caller left open are filled in here. Bits 6 come from whether itemScope
        // changed (4 if so, else 2), and bits 48 come from whether index changed (32 if so, else
        // 16). For example, changed 0 with the same scope and a new index gives i = 2 | 32 = 34.
        if ((changed & 6) == 0) {
            i = (composer.changedInstance(itemScope) ? 4 : 2) | changed;
        } else {
            i = changed;
        }
        if ((changed & 48) == 0) {
            i |= composer.changed(index) ? 32 : 16;
        }
        // Skipped only when i & 147 equals 146, that is, when bits 2, 16 and 128 are set and bit 1
        // is clear. i = 34 gives 2, so the body runs.
        if (composer.shouldExecute((i & 147) != 146, i & 1)) {
            Object item = this.$items.get(index);
            int itemChanged = i & 126;
            composer.startReplaceGroup(-760594083);
            androidx.compose.ui.Modifier modifier = androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier.Companion, this.$padding);
            androidx.compose.ui.layout.MeasurePolicy measurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getCenter(), false);
            int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier materialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifier);
            q6.h_2.n1.getClass();
            q6.f_2 factory = q6.g_2.b;
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, measurePolicy, q6.g_2.f);
            d5.t_2.D(composer, localMap, q6.g_2.e);
            d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
            d5.t_2.z(composer, q6.g_2.h);
            d5.t_2.D(composer, materialized, q6.g_2.d);
            kotlin.jvm.functions.Function4 content = this.$content;
            if (content != null) {
                composer.startReplaceGroup(423900697);
                // itemChanged keeps bits 2 to 64 of i, and (itemChanged >> 3) & 14 shifts the
                // index flags down for this call. For i = 34 that gives 34 >> 3 = 4, then 4 & 14 =
                // 4.
                content.invoke(Integer.valueOf(index), item, composer, Integer.valueOf((itemChanged >> 3) & 14));
                composer.endReplaceGroup();
            } else {
                // With no $content, the item is shown as String.valueOf(item), so a null item
                // reads null. It is styled with titleMedium from the Typography read through
                // e8_2.a, and this branch has its own group key.
                composer.startReplaceGroup(423984025);
                n7_2.b(String.valueOf(item), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((Typography) composer.consume(e8_2.a)).getTitleMedium(), composer, 0, 0, 131070);
                composer.endReplaceGroup();
            }
            composer.endNode();
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
