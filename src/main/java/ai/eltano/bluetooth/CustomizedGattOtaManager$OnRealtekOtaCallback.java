/*
 * Four callbacks reporting an OTA's start, an int update value, success and failure.
 */
package ai.eltano.bluetooth;

public interface CustomizedGattOtaManager$OnRealtekOtaCallback {
    void otaStatusFail();

    void otaStatusStart();

    void otaStatusSuccess();

    void otaStatusUpdating(int i);
}
