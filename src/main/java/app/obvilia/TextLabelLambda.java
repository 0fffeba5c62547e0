/*
 * Draws one wheel label as a composable Function3 of item index, Composer and flags. The text
 * comes from $textOf applied to the index, and it is drawn by n7_2.b with
 * composejoin.TextBridges.align(3). The style is $selectedColor when the index equals $startIndex
 * and $unselectedColor otherwise.
 */
package app.obvilia;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import ui.sheet.state.n7_2;

public final class TextLabelLambda implements Function3 {
    public final /* synthetic */ int $startIndex;
    public final /* synthetic */ Function1 $textOf;
    public final /* synthetic */ androidx.compose.ui.text.TextStyle $selectedColor;
    public final /* synthetic */ androidx.compose.ui.text.TextStyle $unselectedColor;

    public /* synthetic */ TextLabelLambda(int i, Function1 function1, androidx.compose.ui.text.TextStyle textStyle2, androidx.compose.ui.text.TextStyle textStyle22) {
        this.$startIndex = i;
        this.$textOf = function1;
        this.$selectedColor = textStyle2;
        this.$unselectedColor = textStyle22;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int intValue = ((Integer) obj).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj2;
        int intValue2 = ((Integer) obj3).intValue();
        // When the caller left the index's changed bits (mask 6) empty, the composer is asked: 4
        // is ORed in if the index changed and 2 if not. For example, flags 0 with an unchanged
        // index become 2, and since 2 & 19 = 2 is not 18, the body still runs.
        if ((intValue2 & 6) == 0) {
            intValue2 |= composer.changed(intValue) ? 4 : 2;
        }
        if (composer.shouldExecute((intValue2 & 19) != 18, intValue2 & 1)) {
            int i = this.$startIndex;
            // With $startIndex 3, index 3 gets the selected style and index 4 the unselected one.
            boolean z = intValue == i;
            n7_2.b((String) this.$textOf.invoke(Integer.valueOf(intValue)), null, 0L, 0L, null, null, 0L, null, composejoin.TextBridges.align(3), 0L, 0, false, 0, 0, null, z ? this.$selectedColor : this.$unselectedColor, composer, 0, 0, 130046);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
