/*
 * Three callbacks tied to a ScribeConnectionViewModel and chosen by kind. Kind 0 and the default
 * render a Compose button; its click handler is a remembered ViewModelAction of kind 0 or 5, and
 * its content is a cached lambda from ScribeComposables. Kind 1 is an error callback that takes a
 * code and a message, logs a warning, and falls back to asking the Bluetooth manager for the file
 * list.
 */
package app.scribe.ui;


import androidx.compose.runtime.Composer;

import state.Logger2;
import state.SharedState;

import kotlin.Unit;

import ui.sheet.state.ButtonCompose;

import kotlin.jvm.functions.Function2;

/**
 * 按钮内容，以及查询系统参数失败时改为直接请求文件列表的回调
 */
public final class FileListAction implements Function2 {
    public final int kind;
    public final ScribeConnectionViewModel viewModel;

    public FileListAction(ScribeConnectionViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // When shouldExecute returns false, skipToGroupEnd keeps the previous output and
                // the button is not rebuilt.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    ScribeConnectionViewModel vm = viewModel;
                    boolean changedInstance = composer.changedInstance(vm);
                    Object rememberedValue = composer.rememberedValue();
                    // The click handler is rebuilt only when the view model instance changes or
                    // the slot is still empty on first composition; otherwise the stored one is
                    // reused, so the button gets a stable argument across recompositions.
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ViewModelAction(vm, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ButtonCompose.Button((kotlin.jvm.functions.Function0) rememberedValue, null, false, null, null, null, ScribeComposables.lambdaCacheTen, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                ((Integer) obj).intValue();
                // The first argument is unboxed and then dropped, so a null code throws; only the
                // message reaches the log.
                String str = (String) obj2;
                Logger2 logger = SharedState.DEFAULT_KEY;
                String concat3 = "查询系统参数失败: " + str + "，尝试直接请求文件列表";
                logger.warn(concat3);
                // The list is requested directly whatever the failure reason, once for each
                // failure reported.
                this.viewModel.bluetoothManager.requestFileList();
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    ScribeConnectionViewModel vm = viewModel;
                    boolean changedInstance2 = composer2.changedInstance(vm);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        // Same caching as kind 0, but with ViewModelAction kind 5 and different
                        // button content.
                        rememberedValue2 = new ViewModelAction(vm, 5);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ButtonCompose.Button((kotlin.jvm.functions.Function0) rememberedValue2, null, false, null, null, null, ScribeComposables.lambdaCacheTwentyFour, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
