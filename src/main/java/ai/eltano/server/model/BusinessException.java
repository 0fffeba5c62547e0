/*
 * Checked exception that pairs a message with an int code, such as an ApiStatus value, returned
 * unchanged by getCode.
 */
package ai.eltano.server.model;

public final class BusinessException extends Exception {

    public static final int $stable = 8;
    private final int code;

    public BusinessException(int i, String message) {
        super(message);
        this.code = i;
    }

    public final int getCode() {
        return this.code;
    }
}
