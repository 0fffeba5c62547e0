/*
 * Carries the device type across a suspension in FirmwareUpdateManager.cacheFirmwareInfo. On
 * resumption it records the result, sets the sign bit and calls cacheFirmwareInfo again with a
 * null first argument and itself.
 */
package ai.eltano.utils;

import ai.eltano.device.DeviceType;

public final class DeviceTypeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public DeviceType deviceType;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public DeviceTypeContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        return outer.cacheFirmwareInfo(null, this);
    }
}
