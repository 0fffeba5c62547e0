/*
 * A single-method callback that receives one log message string.
 */
package ai.eltano.bluetooth.core;

public interface Logger {

    void onLog(String message);
}
