/*
 * Bundles one device's index, connect parameters, address and two GATT services into one object,
 * with every field public and changeable after construction.
 */
package com.realsil.sdk.dfu.model;

import android.bluetooth.BluetoothGattService;

import com.realsil.sdk.dfu.utils.ConnectParams;

public class DeviceConnection {
    public int index;
    public ConnectParams params;
    public String address;
    public BluetoothGattService dfuService, otaService;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public DeviceConnection(int index, ConnectParams params, String address, BluetoothGattService dfuService, BluetoothGattService otaService) {
        this.index = index;
        this.params = params;
        this.address = address;
        this.dfuService = dfuService;
        this.otaService = otaService;
    }}
