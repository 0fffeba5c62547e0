/*
 * Holds the inputs for ScribeFirmwareContent inside a two-argument composable callable. Invoke
 * casts its first argument to a Composer and calls ScribeFirmwareContent with the stored device
 * serial, firmware version, connection flag, view model and two callbacks. Both kinds make the
 * identical call, so kind does not change what is drawn.
 */
package app.scribe.ui;

import ai.eltano.ui.scribe.ScribeFirmwareScreenKt;
import ai.eltano.ui.scribe.ScribeFirmwareViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScribeFirmwareAction implements Function2 {
    public final int kind;
    public final boolean connected;
    public final String deviceSn;
    public final String firmwareVersion;
    /**
     * Passed on in this order as the fifth and sixth arguments of ScribeFirmwareContent, so
     * swapping them at construction swaps which parameter receives each.
     */
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final ScribeFirmwareViewModel viewModel;

    public ScribeFirmwareAction(String deviceSn, String firmwareVersion, boolean connected, ScribeFirmwareViewModel scribeFirmwareViewModel, Function0 function0, Function0 function02, int changed, int kind) {
        this.kind = kind;
        this.deviceSn = deviceSn;
        this.firmwareVersion = firmwareVersion;
        this.connected = connected;
        this.viewModel = scribeFirmwareViewModel;
        this.onFirst = function0;
        this.onSecond = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                ScribeFirmwareViewModel scribeFirmwareViewModel = this.viewModel;
                // The changed value given to the constructor is not kept; each call passes
                // d5.t_2.G(1) and a trailing 0 instead.
                int updateChangedFlags = d5.t_2.G(1);
                ScribeFirmwareScreenKt.ScribeFirmwareContent(this.deviceSn, this.firmwareVersion, this.connected, scribeFirmwareViewModel, this.onFirst, this.onSecond, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                ScribeFirmwareViewModel scribeFirmwareViewModel2 = this.viewModel;
                int updateChangedFlags2 = d5.t_2.G(1);
                ScribeFirmwareScreenKt.ScribeFirmwareContent(this.deviceSn, this.firmwareVersion, this.connected, scribeFirmwareViewModel2, this.onFirst, this.onSecond, composer2, updateChangedFlags2, 0);
                return Unit.INSTANCE;
        }
    }
}
