/*
 * Captures the arguments of one of two composable calls and replays that call when invoked as a
 * two-argument function. The kind field is fixed by whichever constructor ran and decides which
 * call is made. Kind 0 feeds ComponentComposables.bottomSheetDialog and kind 1 feeds u4_2.n. Both
 * calls share the same fields, so target, config, decoration and action hold different types per
 * kind, and invoke casts them back according to kind.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import ui.sheet.state.u4_2;

public final class ContentHost implements kotlin.jvm.functions.Function2 {
    /**
     * The sheet constructor sets this to 0 and the click constructor sets it to 1; any value other
     * than 0 takes the default branch in invoke.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function0 action;
    /**
     * Holds a Modifier for kind 1 and a SheetState for kind 0; config (ButtonColors or
     * onDismissRequest) and decoration (PaddingValues or dragHandle) follow the same pairing.
     */
    public final Object target;
    public final boolean enabled;
    public final androidx.compose.ui.graphics.Shape shape;
    public final Object config;
    public final Object decoration;
    public final Function3 content;
    /**
     * invoke sets bit 0 of this stored mask and passes the result through d5.t_2.G, instead of
     * reading the int argument it receives.
     */
    public final int changed;
    public final int defaults;

    public ContentHost(kotlin.jvm.functions.Function0 onClick, androidx.compose.ui.Modifier modifier, boolean enabled, androidx.compose.ui.graphics.Shape shape, androidx.compose.material3.ButtonColors colors,
                       androidx.compose.foundation.layout.PaddingValues contentPadding, Function3 content, int changed, int defaults) {
        this.kind = 1;
        this.action = onClick;
        this.target = modifier;
        this.enabled = enabled;
        this.shape = shape;
        this.config = colors;
        this.decoration = contentPadding;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    androidx.compose.material3.SheetState state = (androidx.compose.material3.SheetState) this.target;
                    // The field is typed androidx.compose.ui.graphics.Shape but holds the androidx.compose.foundation.shape.RoundedCornerShape that the kind 0 constructor
                    // stored.
                    androidx.compose.foundation.shape.RoundedCornerShape sheetShape = (androidx.compose.foundation.shape.RoundedCornerShape) this.shape;
                    Function1 onDismissRequest = (Function1) this.config;
                    kotlin.jvm.functions.Function2 dragHandle = (kotlin.jvm.functions.Function2) this.decoration;
                    Function3 sheetContent = this.content;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int updatedChanged = d5.t_2.G(changed | 1);
                    // The argument order differs from the constructor's: the sheet shape comes
                    // second and the Function0 held in action comes third, before
                    // onDismissRequest.
                    ComponentComposables.bottomSheetDialog(state, sheetShape, action, onDismissRequest, this.enabled, dragHandle,
                            sheetContent, composer, updatedChanged, defaults);
                    break;
                }
            default:
                {
                    androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.target;
                    androidx.compose.material3.ButtonColors colors = (androidx.compose.material3.ButtonColors) this.config;
                    androidx.compose.foundation.layout.PaddingValues contentPadding = (androidx.compose.foundation.layout.PaddingValues) this.decoration;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    int updatedChanged = d5.t_2.G(changed | 1);
                    // The kind 1 fields go out in constructor order, and shape is passed without a
                    // cast.
                    u4_2.n(action, modifier, this.enabled, this.shape, colors, contentPadding, this.content, composer,
                            updatedChanged, defaults);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    public ContentHost(androidx.compose.material3.SheetState state, androidx.compose.foundation.shape.RoundedCornerShape sheetShape, kotlin.jvm.functions.Function0 scrimColor, Function1 onDismissRequest,
                       boolean sheetSwipeEnabled, kotlin.jvm.functions.Function2 dragHandle, androidx.compose.runtime.internal.ComposableLambda content, int changed, int defaults) {
        this.kind = 0;
        this.target = state;
        this.shape = sheetShape;
        // The Function0 named scrimColor lands in action, the same field that kind 1 uses for
        // onClick.
        this.action = scrimColor;
        this.config = onDismissRequest;
        this.enabled = sheetSwipeEnabled;
        this.decoration = dragHandle;
        // Here content is a ComposableLambda, but it is stored in the Function3 field, and invoke
        // hands it on unchanged.
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }
}
