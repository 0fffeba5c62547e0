/*
 * Holds a device address, a service UUID, TX and RX UUIDs and GattConnParams for a GATT transport,
 * and is created only through the nested Builder because the constructor is private. Builder
 * starts from the class-wide default UUIDs and lets callers override each one. On build it derives
 * connection parameters from the address when none were set. Getters return the stored fields as
 * they are, and toString renders them as multi-line text.
 */
package com.realsil.sdk.bbpro.core.gatt;

import com.realsil.sdk.core.bluetooth.compat.BluetoothUuidCompat;
import com.realsil.sdk.core.bluetooth.connection.le.GattConnParams;
import com.realsil.sdk.core.bluetooth.utils.BluetoothHelper;

import java.util.UUID;

public final class GattTransportConnParams {
    public static final UUID DEFAULT_RX_UUID;
    public static final UUID DEFAULT_SERVICE_UUID;
    public static final UUID DEFAULT_TX_UUID;
    /**
     * These fields are public and non-final, so code can change them after build without going
     * through Builder; the getters then return the changed values.
     */
    public String deviceAddress;
    public UUID rxUuid;
    public GattConnParams connParams;
    public UUID serviceUuid;
    public UUID txUuid;

    static {
        // All three defaults are set once at class load; each Builder starts from them, and the
        // getDefault methods return these same UUID instances.
        UUID fromString = UUID.fromString("000002FD-3C17-D293-8E48-14FE2E4DA212");
        DEFAULT_SERVICE_UUID = fromString;
        DEFAULT_TX_UUID = BluetoothUuidCompat.fromShortValue(64771);
        DEFAULT_RX_UUID = BluetoothUuidCompat.fromShortValue(64772);
    }

    public static UUID getDefaultServiceUuid() {
        return DEFAULT_SERVICE_UUID;
    }

    public static UUID getDefaultTxUuid() {
        return DEFAULT_TX_UUID;
    }

    public static UUID getDefaultRxUuid() {
        return DEFAULT_RX_UUID;
    }

    public GattConnParams getConnParams() {
        return this.connParams;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public UUID getRxUuid() {
        return this.rxUuid;
    }

    public UUID getServiceUuid() {
        return this.serviceUuid;
    }

    public UUID getTxUuid() {
        return this.txUuid;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GattTransportConnParams {");
        stringBuilder.append("\n\n");
        stringBuilder.append("\t");
        stringBuilder.append("device");
        stringBuilder.append(":");
        // Only the address goes through BluetoothHelper.formatAddress and uses ':' as its
        // separator; the UUIDs are printed through their own toString after '='.
        stringBuilder.append(BluetoothHelper.formatAddress(this.deviceAddress, true));
        stringBuilder.append("\n");
        stringBuilder.append("\t");
        stringBuilder.append("serviceUuid");
        stringBuilder.append("=");
        stringBuilder.append(this.serviceUuid);
        stringBuilder.append("\n");
        stringBuilder.append("\t");
        stringBuilder.append("txUuid");
        stringBuilder.append("=");
        stringBuilder.append(this.txUuid);
        stringBuilder.append(", ");
        stringBuilder.append("rxUuid");
        stringBuilder.append("=");
        stringBuilder.append(this.rxUuid);
        // connParams text follows rxUuid with no separator and is skipped when null, for example
        // when the public field was cleared after build.
        if (this.connParams != null) {
            stringBuilder.append(this.connParams.toString());
        }
        stringBuilder.append("\n}");
        return stringBuilder.toString();
    }

    /**
     * Stores each reference as given with no null checks; in the shown code only Builder.build
     * calls it.
     */
    private GattTransportConnParams(String deviceAddress, UUID serviceUuid, UUID txUuid, UUID rxUuid, GattConnParams gattConnParams) {
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.txUuid = txUuid;
        this.rxUuid = rxUuid;
        this.connParams = gattConnParams;
    }

    public static final class Builder {
        public String deviceAddress;
        public GattConnParams connParams;
        public UUID serviceUuid;
        public UUID txUuid;
        public UUID rxUuid;

        public Builder() {
            this.deviceAddress = "";
            this.serviceUuid = GattTransportConnParams.getDefaultServiceUuid();
            this.txUuid = GattTransportConnParams.getDefaultTxUuid();
            this.rxUuid = GattTransportConnParams.getDefaultRxUuid();
        }

        public Builder(String deviceAddress) {
            // Defaults are assigned first and then the address is overwritten with the argument; a
            // null address passes through unchecked into the result and into any derived
            // connParams.
            this.deviceAddress = "";
            this.serviceUuid = GattTransportConnParams.getDefaultServiceUuid();
            this.txUuid = GattTransportConnParams.getDefaultTxUuid();
            this.rxUuid = GattTransportConnParams.getDefaultRxUuid();
            this.deviceAddress = deviceAddress;
        }

        public GattTransportConnParams build() {
            // The derived connParams is stored in the builder, so if the public deviceAddress
            // field changes between two build calls, the second result still carries connParams
            // built from the old address.
            if (this.connParams == null) {
                this.connParams = new GattConnParams.Builder().address(this.deviceAddress).build();
            }
            return new GattTransportConnParams(this.deviceAddress, this.serviceUuid, this.txUuid, this.rxUuid, this.connParams);
        }

        /**
         * Passing null here makes the next build derive connParams from the address again.
         */
        public Builder connParams(GattConnParams gattConnParams) {
            this.connParams = gattConnParams;
            return this;
        }

        /**
         * No setter checks for null; a null UUID reaches the built params and prints as "null" in
         * toString.
         */
        public Builder rxUuid(UUID rxUuid) {
            this.rxUuid = rxUuid;
            return this;
        }

        public Builder serviceUuid(UUID serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public Builder txUuid(UUID txUuid) {
            this.txUuid = txUuid;
            return this;
        }
    }
}
