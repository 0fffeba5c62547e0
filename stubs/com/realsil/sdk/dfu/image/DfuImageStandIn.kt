// Stand-in for the Realtek DFU SDK image loader (com.realsil.sdk.dfu.image, not served): reads the
// sub-images of a bin file. A pack file starts with the Realtek pack signature (0x4D47, LE) and
// lists its sub-files after the header; any other file is one image.
package com.realsil.sdk.dfu.image

import android.content.Context
import com.realsil.sdk.dfu.model.BinParameters
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class LoadParams private constructor(
    val context: Context?,
    val binParameters: BinParameters?,
    val otaDeviceInfo: OtaDeviceInfo?,
    val icCheckEnabled: Boolean,
    val versionCheckEnabled: Boolean,
    val sectionSizeCheckEnabled: Boolean,
) {
    class Builder {
        private var context: Context? = null
        private var binParameters: BinParameters? = null
        private var otaDeviceInfo: OtaDeviceInfo? = null
        private var icCheck = true
        private var versionCheck = true
        private var sectionSizeCheck = true

        fun with(context: Context) = apply { this.context = context }

        fun binParameters(params: BinParameters) = apply { binParameters = params }

        fun setOtaDeviceInfo(info: OtaDeviceInfo?) = apply { otaDeviceInfo = info }

        fun setIcCheckEnabled(enabled: Boolean) = apply { icCheck = enabled }

        fun setVersionCheckEnabled(enabled: Boolean) = apply { versionCheck = enabled }

        fun setSectionSizeCheckEnabled(enabled: Boolean) = apply { sectionSizeCheck = enabled }

        fun build() = LoadParams(context, binParameters, otaDeviceInfo, icCheck, versionCheck, sectionSizeCheck)
    }
}

/** One image inside a bin file. */
class SubFileInfo(val index: Int, val offset: Int, val size: Int)

class BinInfo(val path: String, val fileSize: Long, val supportSubFileInfos: List<SubFileInfo>?)

object FirmwareLoaderX {
    private const val PACK_SIGNATURE = 0x4D47
    private const val PACK_HEADER_SIZE = 44
    private const val SUB_FILE_ENTRY_SIZE = 12

    @JvmStatic
    fun loadImageBinInfo(params: LoadParams): BinInfo {
        val path = params.binParameters?.filePath ?: throw IllegalArgumentException("bin file path missing")
        val file = File(path)
        require(file.isFile) { "bin file not found: $path" }
        val bytes = file.readBytes()
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val subFiles = mutableListOf<SubFileInfo>()
        if (bytes.size >= PACK_HEADER_SIZE && (buffer.getShort(0).toInt() and 0xFFFF) == PACK_SIGNATURE) {
            val count = buffer.getInt(PACK_HEADER_SIZE - 4)
            var entry = PACK_HEADER_SIZE
            for (i in 0 until count) {
                if (entry + SUB_FILE_ENTRY_SIZE > bytes.size) break
                subFiles += SubFileInfo(i, buffer.getInt(entry + 4), buffer.getInt(entry + 8))
                entry += SUB_FILE_ENTRY_SIZE
            }
        } else if (bytes.isNotEmpty()) {
            subFiles += SubFileInfo(0, 0, bytes.size)
        }
        return BinInfo(path, file.length(), subFiles)
    }
}
