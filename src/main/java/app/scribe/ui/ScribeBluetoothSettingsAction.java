/*
 * Button content for a Compose layout that opens the system Bluetooth settings when clicked. Both
 * kinds render the same button. They differ only in the OpenBluetoothSettingsAction kind they
 * create and the cached content lambda from ScribeComposables that they show. The click handler is
 * remembered across recompositions and rebuilt only when the view model or context instance
 * changes.
 */
package app.scribe.ui;

import android.content.Context;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

import ui.sheet.state.ButtonCompose;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 点击后打开系统蓝牙设置的按钮
 */
public final class ScribeBluetoothSettingsAction implements Function2 {
    public final int kind;
    public final ScribeConnectionViewModel viewModel;
    public final Context context;

    public ScribeBluetoothSettingsAction(ScribeConnectionViewModel viewModel, Context context, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // When shouldExecute returns false, skipToGroupEnd keeps the previous output
                // instead of drawing again.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The non-short-circuit | makes both changedInstance checks run on every pass,
                    // so the second input is still compared when the first one has already
                    // changed.
                    boolean changedInstance = composer.changedInstance(this.viewModel) | composer.changedInstance(this.context);
                    ScribeConnectionViewModel scribeConnectionViewModel = this.viewModel;
                    Context context = this.context;
                    Object rememberedValue = composer.rememberedValue();
                    // The empty check covers first composition, when no handler has been stored
                    // yet.
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new OpenBluetoothSettingsAction(scribeConnectionViewModel, context, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ButtonCompose.Button((Function0) rememberedValue, null, false, null, null, null, ScribeComposables.lambdaCacheNine, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    boolean changedInstance2 = composer2.changedInstance(this.viewModel) | composer2.changedInstance(this.context);
                    ScribeConnectionViewModel scribeConnectionViewModel2 = this.viewModel;
                    Context context2 = this.context;
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        // Uses kind 1 of the settings action, paired with the other cached button
                        // content.
                        rememberedValue2 = new OpenBluetoothSettingsAction(scribeConnectionViewModel2, context2, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ButtonCompose.Button((Function0) rememberedValue2, null, false, null, null, null, ScribeComposables.lambdaCacheTwentyThree, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
