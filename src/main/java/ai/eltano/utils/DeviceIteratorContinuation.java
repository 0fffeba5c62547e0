/*
 * Holds the suspended state of FirmwareUpdateManager.startupBackgroundCheck: the iterator, the
 * current device type and the index survive across suspensions. On resumption it stores the
 * result, sets the sign bit and calls the check again with this object.
 */
package ai.eltano.utils;

import ai.eltano.device.DeviceType;

import java.util.Iterator;

public final class DeviceIteratorContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Iterator iterator;
    public DeviceType deviceType;
    public int index;
    public Object result;
    public int resultBits;
    public final FirmwareUpdateManager outer;

    public DeviceIteratorContinuation(FirmwareUpdateManager fileInfo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        outer = fileInfo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resultBits |= Integer.MIN_VALUE;
        return outer.startupBackgroundCheck(this);
    }
}
