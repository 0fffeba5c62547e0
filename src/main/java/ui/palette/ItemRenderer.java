/*
 * Composable callback that renders a tag list from the stored items, index and function; kind 0
 * draws it through TagEditorScreens.tagListSection and any other kind through
 * TagEditorScreens.tagList.
 */
package ui.palette;

import uicore.ComposeHelper;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

public final class ItemRenderer implements Function2 {
    public final int kind;
    public final List items;
    public final int index;
    public final Function1 function;

    public ItemRenderer(List items, int index, Function1 function, int extra, int kind) {
        this.kind = kind;
        this.items = items;
        this.index = index;
        this.function = function;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        int kind = this.kind;
        Composer composer2 = (Composer) composer;
        ((Integer) flags).intValue();
        switch (kind) {
            case 0: {
                // Both branches pass flags built by ComposeHelper.updateFlags(1) rather than the
                // flags value given to invoke.
                int flags2 = ComposeHelper.updateFlags(1);
                TagEditorScreens.tagListSection(this.items, this.index, this.function, composer2, flags2);
                break;
            }
            default: {
                int flags3 = ComposeHelper.updateFlags(1);
                TagEditorScreens.tagList(this.items, this.index, this.function, composer2, flags3);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
