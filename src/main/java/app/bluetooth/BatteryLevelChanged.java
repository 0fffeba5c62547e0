/*
 * Immutable Bluetooth event carrying a battery level as an int percent; equality, hashing and text
 * all derive from that one value, so two events with the same percent are equal.
 */
package app.bluetooth;

import ai.eltano.ui.component.ComponentHelper;

// 电量变化
public final class BatteryLevelChanged extends BleEvent {
    public final int percent;

    public BatteryLevelChanged(int percent) {
        this.percent = percent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BatteryLevelChanged)) {
            return false;
        }
        BatteryLevelChanged that = (BatteryLevelChanged) other;
        return this.percent == that.percent;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.percent);
    }

    @Override
    public final String toString() {
        // The percent is handed to ComponentHelper.wrapWithNumber along with the text to place
        // before and after it.
        return ComponentHelper.wrapWithNumber(this.percent, "BatteryLevelChanged(percent=", ")");
    }
}
