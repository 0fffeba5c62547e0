// Stand-in for the Realtek SDK's GATT connection parameters (not served): the address to connect.
package com.realsil.sdk.core.bluetooth.connection.le

class GattConnParams private constructor(val address: String?) {
    class Builder {
        private var address: String? = null

        fun address(address: String?) = apply { this.address = address }

        fun build() = GattConnParams(address)
    }
}
