/*
 * Supplies two content lambdas sized by iconSize, chosen by kind. Kind 0 passes the close-keyboard
 * painter, the description "Close Keyboard" and an iconSize modifier to z4.o2.a. Any other kind
 * calls AppLogo with "logoTransition" as its fourth argument.
 */
package ai.eltano.ui.markdown;

import ai.eltano.R;

import ai.eltano.ui.component.ComponentComposables;

import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;

public final class MarkdownToolbarContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final float iconSize;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                // The second argument is the change mask. When its low two bits equal 2, the
                // inputs count as unchanged, and if shouldExecute then returns false the group is
                // skipped. Example: changed 2 gives (2 & 3) != 2 false and changed & 1 equal to 0.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    z4.o2.a(PainterResources_androidKt.painterResource(R.drawable.ic_close_keyboard, composer, 0), "Close Keyboard", x3.c_2.C(androidx.compose.ui.Modifier.Companion, iconSize),
                            y5.p_2.b, composer, 3512, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                // Same skip rule as kind 0.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ComponentComposables.AppLogo(androidx.compose.ui.Modifier.Companion, iconSize, false, "logoTransition", null, null, null, composer, 3078,
                            272);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public MarkdownToolbarContent(int i, float f) {
        kind = i;
        iconSize = f;
    }
}
