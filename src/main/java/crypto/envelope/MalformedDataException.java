/*
 * IOException for unparsable input that can carry an unchecked error as its cause.
 */
package crypto.envelope;

import java.io.IOException;

public final class MalformedDataException extends IOException {

    public final int errorCode;
    public RuntimeException reason;

    public MalformedDataException(String message) {
        super(message);
        this.errorCode = 0;
    }

    @Override
    public final Throwable getCause() {
        // Every error code yields the stored reason, which is null after the message-only
        // constructor.
        switch (this.errorCode) {
            case 0: return this.reason;
        }
        return this.reason;
    }

    public MalformedDataException(String message, RuntimeException reason, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        this.reason = reason;
    }
}
