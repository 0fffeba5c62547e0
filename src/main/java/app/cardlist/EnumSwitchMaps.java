/*
 * Builds ordinal-indexed tables that turn enum constants into small case numbers for switch
 * statements. Constants not listed keep the array default 0 and reach the default branch.
 */
package app.cardlist;

import ai.eltano.server.model.ServiceEnum;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.utils.MainServiceManager$QueueProcessingStartResult;

public abstract class EnumSwitchMaps {
    /**
     * Indexed by ServiceEnum ordinal; one constant maps to 1 and every other to 0.
     */
    public static final int[] $SwitchMap$ai$eltano$server$model$ServiceEnum;

    static {
        int[] serviceMap = new int[ServiceEnum.values().length];
        // Each entry is guarded by NoSuchFieldError, so if a constant is absent from the enum at
        // run time, that entry stays 0 instead of failing class initialization.
        try {
            serviceMap[ServiceEnum.GOOGLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$server$model$ServiceEnum = serviceMap;
        int[] startResultMap = new int[MainServiceManager$QueueProcessingStartResult.values().length];
        try {
            startResultMap[MainServiceManager$QueueProcessingStartResult.Started.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startResultMap[MainServiceManager$QueueProcessingStartResult.DeferredBecauseBackground.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            startResultMap[MainServiceManager$QueueProcessingStartResult.Failed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        int[] uploadStatusMap = new int[UploadStatus.values().length];
        try {
            uploadStatusMap[UploadStatus.COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.PENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStatusMap[UploadStatus.WAITING_NETWORK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
