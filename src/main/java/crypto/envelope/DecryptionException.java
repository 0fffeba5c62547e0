/*
 * Checked exception whose getCause returns the public cause field, null until assigned.
 */
package crypto.envelope;

public final class DecryptionException extends Exception {

    public Exception cause;

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    public DecryptionException(String message) {
        super(message);
    }
}
