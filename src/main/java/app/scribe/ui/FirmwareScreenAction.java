/*
 * Composable callback that redraws the firmware detail screen from values captured at
 * construction: the navigation controller, three view models, connection and update flags,
 * progress and five callbacks. Each call passes all thirteen to showScribeDetailScreen unchanged
 * and in the order they were given.
 */
package app.scribe.ui;

import ai.eltano.ui.scribe.ScribeFirmwareViewModel;

import androidx.compose.runtime.Composer;
import compose.ComposeHelper;

import androidx.navigation.NavController;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * 固件更新屏幕
 */
public final class FirmwareScreenAction implements Function2 {
    public final NavController scope;
    public final ScribeConnectionViewModel navigator;
    public final DeviceViewModel dialogs;
    public final ScribeFirmwareViewModel viewModel;
    public final boolean isConnected;
    public final boolean isUpdating;
    /**
     * Nullable by type; a null progress is passed on as is, with no default applied here.
     */
    public final Integer progress;
    public final Function0 onStart;
    public final Function0 onCancel;
    public final Function0 onRetry;
    public final Function0 onDone;
    public final Function0 onError;
    public final Function0 onClose;

    public FirmwareScreenAction(NavController scope, ScribeConnectionViewModel navigator, DeviceViewModel dialogs, ScribeFirmwareViewModel viewModel, boolean isConnected, boolean isUpdating, Integer progress, Function0 onStart, Function0 onCancel, Function0 onRetry, Function0 onDone, Function0 onError, Function0 onClose, int i) {
        this.scope = scope;
        this.navigator = navigator;
        this.dialogs = dialogs;
        this.viewModel = viewModel;
        this.isConnected = isConnected;
        this.isUpdating = isUpdating;
        this.progress = progress;
        this.onStart = onStart;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.onDone = onDone;
        this.onError = onError;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The incoming argument must be an Integer but is not forwarded; a fixed value run through
        // updateChangedFlags is passed instead.
        int updateChangedFlags = ComposeHelper.updateChangedFlags(805306369);
        ScribeComposables.showScribeDetailScreen(this.scope, this.navigator, this.dialogs, this.viewModel, this.isConnected, this.isUpdating, this.progress, this.onStart, this.onCancel, this.onRetry, this.onDone, this.onError, this.onClose, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
