/*
 * Composable lambda over an ApkUpdateViewModel whose kind selects what it draws: kind 1 shows a
 * button whose click runs a remembered ClearSearchAction, and every other kind shows
 * WhatsNewDialog. The dialog branches ignore the change bitmask and make the dialog call on every
 * invocation.
 */
package app.cardlist;

import app.obvilia.ClearSearchAction;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ui.sheet.state.u4_2;

public final class ToolbarContent implements Function2 {
    public final int kind;
    public final ApkUpdateViewModel content;

    /**
     * The one-argument form fixes kind to 1, the button variant.
     */
    public ToolbarContent(ApkUpdateViewModel content) {
        this.kind = 1;
        this.content = content;
    }

    public ToolbarContent(ApkUpdateViewModel content, int unused, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer;
        Unit unit = Unit.INSTANCE;
        switch(this.kind) {
            case 0: {
                composer = (Composer)object;
                CardDetailComposables.WhatsNewDialog(this.content, composer, d5.t_2.G(1));
                return unit;
            }
            case 1: {
                composer = (Composer)object;
                int changed = ((Number)object2).intValue();
                if(composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The click action is rebuilt only when content changes or no value is stored
                    // yet, so the button gets the same callback across recompositions.
                    boolean contentChanged = composer.changed(this.content);
                    Object clickAction = composer.rememberedValue();
                    if(contentChanged || (clickAction == Composer.Companion.getEmpty())) {
                        clickAction = new ClearSearchAction(this.content, 1);
                        composer.updateRememberedValue(((ClearSearchAction)clickAction));
                    }

                    u4_2.n(((Function0)clickAction), null, false, null, null, null, CardDetailComposables.buttonContent, composer, 805306368, 510);
                }
                else {
                    composer.skipToGroupEnd();
                }

                return unit;
            }
            default: {
                composer = (Composer)object;
                CardDetailComposables.WhatsNewDialog(this.content, composer, d5.t_2.G(1));
                return unit;
            }
        }
    }
}
