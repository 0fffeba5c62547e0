/*
 * A single-method sink that receives a byte-array payload to send.
 */
package ai.eltano.bluetooth.core;

public interface Sender {

    void sendData(byte[] payload);
}
