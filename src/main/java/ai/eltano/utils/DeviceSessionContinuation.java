/*
 * Saves the locals of FirmwareUpdateManager.resolveUpdate across a suspension: device type,
 * session id, name, owner and timestamp. On resumption it records the result, sets the sign bit of
 * resultBits and calls resolveUpdate again with null arguments and this continuation.
 */
package ai.eltano.utils;

import ai.eltano.device.DeviceType;

public final class DeviceSessionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public DeviceType deviceType;
    public String sessionId;
    public String deviceName;
    public FirmwareUpdateManager owner;
    public long timestamp;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public DeviceSessionContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        return outer.resolveUpdate(null, null, this);
    }
}
