package ai.eltano.di;

import ai.eltano.bluetooth.core.BluetoothManager;

import app.ota.OtaReminder;
import app.ota.OtaSessionStore;

import app.bluetooth.CaseBtManager;

/**
 * Provides access to the OTA reminder coordinator and its dependencies from non-Hilt components.
 */
public interface OtaReminderEntryPoint {
    OtaReminder coordinator();

    OtaSessionStore sessionStore();

    /**
     * Scribe and case connections use separate managers, so both are exposed.
     */
    BluetoothManager scribeBluetoothManager();

    CaseBtManager caseBluetoothManager();
}
