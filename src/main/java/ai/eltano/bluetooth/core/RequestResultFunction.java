/*
 * A one-argument function whose behaviour is fixed by kind at construction. Kinds 7 to 17 hand the
 * argument to static BluetoothRequestManager helpers. Every other kind, including negative ones
 * and any above 28, formats a Byte as two uppercase hex digits. The output of those formatting
 * kinds depends only on the byte, never on which kind was chosen, so the formatting cases are
 * interchangeable. An argument that is not the type a kind expects throws ClassCastException at
 * the cast.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.EventAckResult;
import ai.eltano.bluetooth.core.model.ParsedEventData;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class RequestResultFunction implements Function1 {

    public final int kind;

    public RequestResultFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Byte value = (Byte) obj;
                // Arrays.copyOf builds a one-element Object array holding the byte, which
                // String.format takes as its varargs. With %02X, Formatter adds 256 to a negative
                // byte and zero-pads to two digits. So 10 gives "0A", 127 gives "7F", and -1 gives
                // "FF".
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            // Same body as kind 0: one Byte in, two hex digits out.
            case 1: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 2: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 3: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 4: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 5: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 6: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 7:
                // Kinds 7 to 12 pass an EventAckResult or a ParsedEventData unchanged to a helper,
                // and return whatever that helper returns.
                return BluetoothRequestManager.ignoreTransferSpecifyLossDataAck((EventAckResult) obj);
            case 8:
                return BluetoothRequestManager.ignoreRequestRecordLossDataAck((ParsedEventData) obj);
            case 9:
                return BluetoothRequestManager.logSendOtaDataAck((ParsedEventData) obj);
            case 10:
                return BluetoothRequestManager.ignoreSendRecordLossDataResponseAck((EventAckResult) obj);
            case 11:
                return BluetoothRequestManager.logSendUniqueKeyAck((EventAckResult) obj);
            case 12:
                return BluetoothRequestManager.ignoreTransferSpecifyFileAck((EventAckResult) obj);
            case 13:
                // Kinds 13 to 16 pass the Byte to four separate BluetoothRequestManager helpers,
                // and the helper's result becomes this function's result.
                return BluetoothRequestManager.formatHexByteFirst((Byte) obj);
            case 14:
                return BluetoothRequestManager.formatHexByteSecond((Byte) obj);
            case 15:
                return BluetoothRequestManager.formatHexByteThird((Byte) obj);
            case 16:
                return BluetoothRequestManager.formatHexByteFourth((Byte) obj);
            case 17:
                // Kind 17 is the last delegating kind; from 18 upward every kind formats a byte
                // again.
                return BluetoothRequestManager.ignoreSendRecordFileValidResponseAck((EventAckResult) obj);
            case 18: {
                Byte value = (Byte) obj;
                // Kinds 18 to 28 repeat the kind-0 hex formatting.
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 19: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 20: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 21: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 22: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 23: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 24: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 25: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 26: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 27: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 28: {
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
            default: {
                // Reached for any kind outside 0 to 28. It formats the Byte exactly like kind 0.
                Byte value = (Byte) obj;
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            }
        }
    }
}
