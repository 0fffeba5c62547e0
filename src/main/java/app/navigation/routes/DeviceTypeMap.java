/*
 * Table from DeviceType ordinal to switch label: SCRIBE gives 1, CASE gives 2 and any other type
 * 0. A constant absent at run time is skipped by its NoSuchFieldError catch.
 */
package app.navigation.routes;

import ai.eltano.device.DeviceType;

public abstract class DeviceTypeMap {
    public static final int[] $SwitchMap$ai$eltano$device$DeviceType;

    static {
        int[] map = new int[DeviceType.values().length];
        try {
            map[DeviceType.SCRIBE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DeviceType.CASE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$device$DeviceType = map;
    }
}
