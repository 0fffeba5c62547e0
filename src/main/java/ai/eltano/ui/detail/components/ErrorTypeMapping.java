/*
 * Maps each ErrorType ordinal to a switch case number: BT_DISCONNECTED through SERVER_ERROR become
 * 1 to 4 in the order listed, and any other constant keeps 0.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.service.model.ErrorType;

// Ordinal lookup table for switches over ErrorType.
public abstract class ErrorTypeMapping {
    public static final int[] $SwitchMap$ai$eltano$service$model$ErrorType;

    static {
        int[] mapping = new int[ErrorType.values().length];
        try {
            // Each entry sits in its own try block, so a constant missing from the ErrorType
            // loaded at run time raises a NoSuchFieldError that is caught. The other entries stay
            // intact.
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
