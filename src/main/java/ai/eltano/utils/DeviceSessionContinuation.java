package ai.eltano.utils;

import ai.eltano.device.DeviceType;

/**
 * Continuation for resolveUpdate that holds device type, session id, name, owner and timestamp
 * while the call is suspended.
 */
public final class DeviceSessionContinuation extends nl.c_2 {
    public DeviceType deviceType;
    public String sessionId;
    public String deviceName;
    public FirmwareUpdateManager owner;
    public long timestamp;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public DeviceSessionContinuation(FirmwareUpdateManager fileInfo, nl.c_2 continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets bit 31 to mark a resume, then re-enters with null arguments.
        resultBits |= Integer.MIN_VALUE;
        return outer.resolveUpdate(null, null, this);
    }
}
