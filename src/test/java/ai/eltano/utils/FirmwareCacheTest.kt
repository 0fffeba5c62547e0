/*
 * Writes a 16-byte file named scribe_case-1.2.0.bin into cacheDir/firmware and checks that
 * findCachedFirmware returns it only when the device type, the version and the size all match. A
 * mismatch in any one of them gives null. It then checks that clearAll deletes the file.
 */
package ai.eltano.utils

import ai.eltano.device.DeviceType
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirmwareCacheTest {

    @Test
    fun cachedFirmwareIsFoundOnlyForItsTypeVersionAndSize() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val cache = FirmwareCache(context)
        val file = File(File(context.cacheDir, "firmware"), "scribe_case-1.2.0.bin")
        file.writeBytes(ByteArray(16))

        assertEquals(file, cache.findCachedFirmware(DeviceType.CASE, "1.2.0", 16))
        // The size must be exact: 17 against the 16 bytes written misses.
        assertNull(cache.findCachedFirmware(DeviceType.CASE, "1.2.0", 17))
        assertNull(cache.findCachedFirmware(DeviceType.CASE, "1.3.0", 16))
        // The same version and size under SCRIBE misses, so the type is part of the lookup.
        assertNull(cache.findCachedFirmware(DeviceType.SCRIBE, "1.2.0", 16))

        FirmwareCache.clearAll(file)
        assertFalse(file.exists())
    }
}
