/*
 * Composable callback that redraws the battery indicator from the level, charge state, voltage and
 * temperature captured at construction, so every recomposition shows the same four readings.
 */
package app.scribe.ui;

import ai.eltano.bluetooth.core.model.ChargeState;

import androidx.compose.runtime.Composer;
import compose.ComposeHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

/**
 * 使用保存的电量、充电状态、电压和温度重新组合电池指示器
 */
public final class ChargeStateHandler implements Function2 {
    public final int level;
    public final ChargeState chargeState;
    public final float voltage;
    public final float temperature;

    /**
     * The trailing int is not kept, and the four readings are stored as given with no range check.
     */
    public ChargeStateHandler(int level, ChargeState chargeState, float voltage, float temperature, int i) {
        this.level = level;
        this.chargeState = chargeState;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The second argument must be an Integer or the cast throws, but its value is not passed
        // on; a fixed value run through updateChangedFlags goes to showBatteryIndicator instead.
        int updateChangedFlags = ComposeHelper.updateChangedFlags(1);
        ScribeComposables.showBatteryIndicator(this.level, this.chargeState, this.voltage, this.temperature, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
