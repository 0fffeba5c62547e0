/*
 * Composable body selected by kind, invoked with a Composer and a changed bitmask. Each branch
 * either runs its content or calls skipToGroupEnd when the composer reports nothing to execute,
 * and every branch returns Unit. Kind 0 draws text in a given style. Kind 1 draws a card body in
 * the theme's text style around padded content. Any other kind draws a themed button whose click
 * handler is remembered per item.
 */
package app.calendar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import lambdas.ComposableBlock;
import lambdas.ComposableLambdas;
import layout.DpPaddingValues;
import layout.InsetValues;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import typography.TextStyle2;
import ui.sheet.state.ButtonCompose;
import ui.sheet.state.ButtonPalette;
import ui.sheet.state.CardClickLambda;
import ui.sheet.state.CardItem2;
import ui.sheet.state.ThemeComposables;
import androidx.compose.material3.Typography;
import ui.sheet.state.ThemeKey;
import ui.style.StyleLambda;

public final class ContentLambda2 implements Function2 {

    /**
     * 0 and 1 select their own branches; every other value selects the button branch.
     */
    public final int kind;
    /**
     * The long passed as title, used as the first argument of drawText or drawCardBody, or as the
     * second argument of themeValues.
     */
    public final long flags;
    public final Object arg0;
    public final Object arg1;

    public ContentLambda2(int kind, long title, Object arg0, Object arg1) {
        this.kind = kind;
        this.flags = title;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object arg1 = this.arg1;
        boolean changedFlags = false;
        Object arg0 = this.arg0;
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer) composer;
                int current = ((Number) changed).intValue();
                // The first argument is true unless the low two bits of the mask equal 2, and bit
                // 0 of the mask is passed alongside it.
                if (composer2.shouldExecute((current & 3) != 2 ? true : changedFlags, 1 & current)) {
                    TextStyle2 currentTextStyle = (TextStyle2) arg0;
                    Function2 titleGroup = (Function2) arg1;
                    TextComposables.drawText(this.flags, currentTextStyle, titleGroup, composer2, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                Composer composer3 = (Composer) composer;
                int current = ((Number) changed).intValue();
                if (composer3.shouldExecute((current & 3) != 2 ? true : changedFlags, 1 & current)) {
                    // Reads the current Typography from the composer under ThemeKey and takes its
                    // text style.
                    TextStyle2 currentTextStyle = ((Typography) composer3.consume(ThemeKey.INSTANCE)).textStyle;
                    // Wraps the captured insets and content in a PaddingLambda that becomes the
                    // title group passed to drawCardBody.
                    ComposableBlock titleGroup = ComposableLambdas.composableLambda(417635459,
                            new PaddingLambda(6, (InsetValues) arg0, (Function3) arg1),
                            composer3);
                    DeleteCardContinuation.drawCardBody(this.flags, currentTextStyle, titleGroup, composer3, 384);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Composer composer1 = (Composer) composer;
                int changedFlags1 = ((Number) changed).intValue();
                CardItem2 item = (CardItem2) arg0;
                if (composer1.shouldExecute((changedFlags1 & 3) != 2 ? true : changedFlags, changedFlags1 & 1)) {
                    DpPaddingValues padding = ThemeComposables.DEFAULT_PADDING;
                    ButtonPalette colors = ThemeComposables.themeValues(0L, this.flags, composer1, 13);
                    boolean changed1 = composer1.changed(item);
                    Object rememberedValue = composer1.rememberedValue();
                    // Rebuilds the click handler only when item changed or nothing is remembered
                    // yet, so recompositions with the same item reuse one CardClickLambda.
                    if (changed1 || (rememberedValue == Composer.Companion.getEmpty())) {
                        rememberedValue = new CardClickLambda(item, 1);
                        composer1.updateRememberedValue(rememberedValue);
                    }
                    ComposableBlock content = ComposableLambdas.composableLambda(521110564,
                            new StyleLambda((String) arg1, 3),
                            composer1);
                    ButtonCompose.Button((Function0) rememberedValue, null, false, null,
                            colors, null, content, composer1, 805306368, 494);
                } else {
                    composer1.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
