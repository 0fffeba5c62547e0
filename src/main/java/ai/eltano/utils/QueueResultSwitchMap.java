/*
 * A table from MainServiceManager$QueueProcessingStartResult ordinals to case numbers 1 to 3,
 * filled once when the class initialises. Each assignment sits in its own try block, so a constant
 * missing at runtime leaves its slot at 0 instead of breaking the whole table.
 */
package ai.eltano.utils;

public abstract class QueueResultSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$utils$MainServiceManager$QueueProcessingStartResult;

    static {
        int[] mapping = new int[MainServiceManager$QueueProcessingStartResult.values().length];
        try {
            mapping[MainServiceManager$QueueProcessingStartResult.Started.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MainServiceManager$QueueProcessingStartResult.DeferredBecauseBackground.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MainServiceManager$QueueProcessingStartResult.Failed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$utils$MainServiceManager$QueueProcessingStartResult = mapping;
    }
}
