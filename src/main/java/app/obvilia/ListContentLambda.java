/*
 * Captures the arguments of DateTimePickers.DurationPicker and replays them as a Function2 of
 * Composer and int. These are two item lists with their start indices, a selection callback, an
 * item height, a text mapper, two text styles and a modifier. Each invoke makes the same call with
 * the stored values.
 */
package app.obvilia;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListContentLambda implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ List $firstItems;
    public final /* synthetic */ List $secondItems;
    public final /* synthetic */ int $startIndex;
    public final /* synthetic */ int $secondStartIndex;
    /**
     * Forwarded as is to DurationPicker; this class never calls it.
     */
    public final /* synthetic */ kotlin.jvm.functions.Function2 $onSelected;
    public final /* synthetic */ float $itemHeight;
    public final /* synthetic */ Function1 $textOf;
    public final /* synthetic */ androidx.compose.ui.text.TextStyle $selectedColor;
    public final /* synthetic */ androidx.compose.ui.text.TextStyle $unselectedColor;
    public final /* synthetic */ androidx.compose.ui.Modifier $modifier;

    public /* synthetic */ ListContentLambda(List list, List list2, int i, int i2, kotlin.jvm.functions.Function2 function2, float f, Function1 function1, androidx.compose.ui.text.TextStyle textStyle2, androidx.compose.ui.text.TextStyle textStyle22, androidx.compose.ui.Modifier modifier, int i3) {
        this.$firstItems = list;
        this.$secondItems = list2;
        this.$startIndex = i;
        this.$secondStartIndex = i2;
        this.$onSelected = function2;
        this.$itemHeight = f;
        this.$textOf = function1;
        this.$selectedColor = textStyle2;
        this.$unselectedColor = textStyle22;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The caller's int is only unboxed through getClass, which throws on null; the flags come
        // from d5.t_2.G(1), and 0 is passed as the last argument.
        int updateChangedFlags = d5.t_2.G(1);
        DateTimePickers.DurationPicker(this.$firstItems, this.$secondItems, this.$startIndex, this.$secondStartIndex, this.$onSelected, this.$itemHeight, this.$textOf, this.$selectedColor, this.$unselectedColor, this.$modifier, composer, updateChangedFlags, 0);
        return kotlin.Unit.INSTANCE;
    }
}
