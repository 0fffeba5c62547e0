/*
 * Composes one of two title-and-subtitle rows with a confirm action. Variant 0 gives
 * ComponentComposables.bluetoothOffDialog, and any other variant gives
 * SettingsScreensKt.SettingsRow; both receive the same three stored values.
 */
package ai.eltano.ui.component;

import app.obvilia.SettingsScreensKt;

public final class LabeledContent2 implements kotlin.jvm.functions.Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final kotlin.jvm.functions.Function0 $onConfirm;
    public final String $subtitle;
    public final String $title;

    public LabeledContent2(String str, String str2, kotlin.jvm.functions.Function0 onConfirm, int i, int i2) {
        this.variant = i2;
        this.$title = str;
        this.$subtitle = str2;
        this.$onConfirm = onConfirm;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                // The two branches pass different changed constants through d5.t_2.G, 1 here and
                // 49 below, and only the dialog takes the extra trailing 0.
                ComponentComposables.bluetoothOffDialog(this.$title, this.$subtitle, this.$onConfirm, composer, d5.t_2.G(1), 0);
                return kotlin.Unit.INSTANCE;
            default:
                SettingsScreensKt.SettingsRow(this.$title, this.$subtitle, this.$onConfirm, composer, d5.t_2.G(49));
                return kotlin.Unit.INSTANCE;
        }
    }
}
