// Stand-in for the Realtek DFU SDK models (com.realsil.sdk.dfu.model, not served): only the members
// the app calls.
package com.realsil.sdk.dfu.model

/** Where the image file is and which suffix the loader accepts. */
class BinParameters private constructor(val filePath: String?, val suffix: String?) {
    class Builder {
        private var filePath: String? = null
        private var suffix: String? = null

        fun filePath(path: String?) = apply { filePath = path }

        fun suffix(suffix: String?) = apply { this.suffix = suffix }

        fun build() = BinParameters(filePath, suffix)
    }
}

/** Settings of one DFU run (GattDfuAdapter.startOtaProcedure). */
class DfuConfig {
    var binParameters: BinParameters? = null
    var address: String? = null
    var otaWorkMode: Int = 0
    var channelType: Int = 0
    var versionCheckEnabled: Boolean = true
    var icCheckEnabled: Boolean = true
    var breakpointResumeEnabled: Boolean = false
    var automaticActiveEnabled: Boolean = true
    var sectionSizeCheckEnabled: Boolean = true
}

/** What the device reported over the OTA service after connecting. */
class OtaDeviceInfo(
    val otaHeaderVersion: Int = 0,
    val appVersion: Long = 0L,
    val patchVersion: Long = 0L,
    val oldPatchVersion: Long = 0L,
    /** Largest write the device accepts in one packet. */
    val maxBufferSize: Int = 20,
)

/** One OTA work mode the device supports. */
class OtaModeInfo(val workmode: Int, val name: String) {
    override fun toString(): String = "OtaModeInfo(name=$name, workmode=0x${workmode.toString(16)})"
}

/** Progress of a running transfer, in percent of the image bytes written. */
class DfuProgressInfo(val progress: Int, val bytesSent: Int, val totalBytes: Int)
