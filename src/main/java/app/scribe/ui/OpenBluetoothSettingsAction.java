/*
 * Click handler that clears the view model's device selection and then opens the system Bluetooth
 * settings screen; both kinds behave the same.
 */
package app.scribe.ui;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * 打开蓝牙设置
 */
public final class OpenBluetoothSettingsAction implements Function0 {
    public final int kind;
    public final ScribeConnectionViewModel viewModel;
    public final Context context;

    public OpenBluetoothSettingsAction(ScribeConnectionViewModel viewModel, Context context, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The selection is cleared before the settings screen is started, so it stays
                // reset even if startActivity throws.
                this.viewModel.clearSelection();
                // No NEW_TASK flag is added, so context needs to be one that can start activities
                // directly, such as an Activity.
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                this.context.startActivity(intent);
                return Unit.INSTANCE;
            default:
                this.viewModel.clearSelection();
                Intent intent2 = new Intent("android.settings.BLUETOOTH_SETTINGS");
                this.context.startActivity(intent2);
                return Unit.INSTANCE;
        }
    }
}
