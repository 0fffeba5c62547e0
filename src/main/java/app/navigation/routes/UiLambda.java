/*
 * Bundles several Compose content lambdas into one Function2 that receives a Composer and an
 * Integer of change bits. The kind chooses the body, and three captured values are cast to what
 * that body needs. Kinds 0 and 1 check the change bits, keep their callbacks in the composer's
 * remembered slots, and call ScribeComposables.showRenameScreen or TagEditorScreens.editorScreen.
 * Both skip to the group end when shouldExecute returns false. Kind 2 and the default forward
 * their captured values to other composables without remembering anything.
 */
package app.navigation.routes;

import ai.eltano.bluetooth.LambdaDispatcher;

import app.cardlist.CardListViewModel;

import app.pelvoro.PelvoRoController;

import app.scribe.ui.ScribeComposables;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

import ui.palette.ListState;
import ui.palette.TagEditorScreens;

import androidx.compose.material3.Typography;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.ColorScheme;
import ui.sheet.state.l6_2;
import ui.sheet.state.u4_2;
import ui.sheet.state.v2_2;

public final class UiLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * arg1 to arg3 are untyped and each branch casts them, so a mismatch between kind and
     * arguments shows up as a ClassCastException only when the lambda is invoked.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public UiLambda(Object first, Object second, g.a_2 baseViewModel, int i) {
        this.kind = i;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = baseViewModel;
    }

    /**
     * Accepts any three argument types; the casts in invoke must match what the chosen kind
     * expects.
     */
    public UiLambda(Object first, Object second, Object third, int i, int kind) {
        this.kind = kind;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object changed) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        switch (this.kind) {
            case 0:
                String str = (String) this.arg1;
                androidx.navigation.NavController navController = (androidx.navigation.NavController) this.arg2;
                PelvoRoController pelvoRoController = (PelvoRoController) this.arg3;
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Integer) changed).intValue();
                // shouldExecute receives whether the low two bits of changed differ from 2, plus
                // bit 0. For changed = 2 that is false and 0; when it returns false, the body is
                // skipped through skipToGroupEnd.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Remembered callbacks are recreated only when their captured value changes
                    boolean navChanged = composer.changed(navController);
                    // rememberedValue reads the composer's next remembered slot. The three
                    // change-check and remember pairs must therefore keep this order on every
                    // pass, or a slot would be cast to the wrong callback type.
                    Object rememberedBack = composer.rememberedValue();
                    d5.g_2 emptyMarker = androidx.compose.runtime.Composer.Companion.getEmpty();
                    // A callback is rebuilt when h reports a change or P returns the Composer.Empty
                    // marker. Back and close differ only in NavAction kind, 12 versus 13.
                    if (navChanged || rememberedBack == emptyMarker) {
                        rememberedBack = new NavAction(navController, 12);
                        composer.updateRememberedValue(rememberedBack);
                    }
                    kotlin.jvm.functions.Function0 onBack = (kotlin.jvm.functions.Function0) rememberedBack;
                    // changed is called again instead of reusing navChanged, because each call
                    // compares against and records into its own slot.
                    boolean navChangedAgain = composer.changed(navController);
                    Object rememberedClose = composer.rememberedValue();
                    if (navChangedAgain || rememberedClose == emptyMarker) {
                        rememberedClose = new NavAction(navController, 13);
                        composer.updateRememberedValue(rememberedClose);
                    }
                    kotlin.jvm.functions.Function0 onClose = (kotlin.jvm.functions.Function0) rememberedClose;
                    // The rename callback is keyed on pelvoRoController, not navController, so
                    // it survives a navController change.
                    boolean controllerChanged = composer.changed(pelvoRoController);
                    Object rememberedRename = composer.rememberedValue();
                    if (controllerChanged || rememberedRename == emptyMarker) {
                        // The dispatcher built with kind 10 is passed on as the three-argument
                        // rename callback, hence the Function3 cast below.
                        rememberedRename = new LambdaDispatcher(pelvoRoController, 10);
                        composer.updateRememberedValue(rememberedRename);
                    }
                    ScribeComposables.showRenameScreen(str, onBack, onClose, (Function3) rememberedRename, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            case 1:
                ListState listState = (ListState) this.arg1;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.arg2;
                CardListViewModel cardListViewModel = (CardListViewModel) this.arg3;
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Integer) changed).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    boolean viewModelChanged = composer.changed(cardListViewModel);
                    Object rememberedReload = composer.rememberedValue();
                    if (viewModelChanged || rememberedReload == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        // ViewModelAction kind 0 reloads all cards and does nothing when the view
                        // model is null, so a null arg3 is tolerated here.
                        rememberedReload = new ViewModelAction(cardListViewModel, 0);
                        composer.updateRememberedValue(rememberedReload);
                    }
                    TagEditorScreens.editorScreen(listState, onDismiss, (kotlin.jvm.functions.Function0) rememberedReload, null, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            case 2:
                // Kind 2 does no change-bit check and remembers nothing; it forwards the three
                // values with the composer on every call.
                ColorScheme colorSchemeHolder = (ColorScheme) this.arg1;
                Shapes layoutScope = (Shapes) this.arg2;
                Typography themeHolder = (Typography) this.arg3;
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Integer) changed).intValue();
                v2_2.b(colorSchemeHolder, layoutScope, themeHolder, composer, d5.t_2.G(391));
                break;
            default:
                // The default takes every kind other than 0, 1 and 2, so such instances must carry
                // an l6_2, a Modifier and a Function3.
                l6_2 loginLoader = (l6_2) this.arg1;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.arg2;
                Function3 content = (Function3) this.arg3;
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Integer) changed).intValue();
                u4_2.l(loginLoader, modifier, content, composer, d5.t_2.G(7));
                break;
        }
        // Every kind returns the same Unit.INSTANCE value.
        return Unit.INSTANCE;
    }
}
