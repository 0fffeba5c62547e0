/*
 * Holds two fixed UUID constants, parsed once when the class loads and shared by every caller.
 */
package com.realsil.sdk.dfu.model;

import java.util.UUID;

public abstract class BatteryUuids {
    public static final UUID batteryServiceUuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryLevelUuid = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
}
