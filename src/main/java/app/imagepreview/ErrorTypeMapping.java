/*
 * Builds, once at class load, an array indexed by ErrorType ordinal that maps four constants to
 * the numbers 1 to 4 and leaves every other ordinal at 0. Each assignment is guarded, so a
 * constant absent at run time leaves its slot 0 instead of failing.
 */
package app.imagepreview;

import ai.eltano.service.model.ErrorType;

/**
 * Ordinal lookup table for switches over ErrorType.
 */
public abstract class ErrorTypeMapping {
    public static final int[] $SwitchMap$ai$eltano$service$model$ErrorType;

    static {
        int[] mapping = new int[ErrorType.values().length];
        try {
            mapping[ErrorType.BT_DISCONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ErrorType.NETWORK_WAITING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ErrorType.NETWORK_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ErrorType.SERVER_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$service$model$ErrorType = mapping;
    }
}
