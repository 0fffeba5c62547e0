package ai.eltano.utils

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.util.FakeBackend
import firmware.FirmwareRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The firmware download before an OTA (FirmwareDownloader over FirmwareRepository, as SwitchingProvider case 68 builds
 * it; the fake backend serves the file): a complete download ends at 100 % with the file in filesDir/firmware, a
 * failed one reports an error and leaves no file behind.
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareDownloadTest {

    @Test
    fun completeDownloadIsKeptAFailedOneLeavesNothing() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val backend = FakeBackend()
        val downloader = FirmwareDownloader(context, FirmwareRepository(backend.client))
        backend.answer("GET /fw/scribe-1.2.0.bin", "0123456789")

        downloader.startDownload("https://cdn.service.example/fw/scribe-1.2.0.bin", "scribe-1.2.0.bin")
        FakeBackend.waitFor { !downloader.state.value.isDownloading }
        val done = downloader.state.value
        assertNull(done.error)
        assertEquals(100, done.progress)
        assertEquals("0123456789", File(done.localFilePath!!).readText())

        downloader.startDownload("https://cdn.service.example/fw/missing.bin", "missing.bin")
        FakeBackend.waitFor { !downloader.state.value.isDownloading }
        assertTrue(downloader.state.value.error!!.contains("404"))
        assertNull(downloader.state.value.localFilePath)
        assertFalse(File(File(context.filesDir, "firmware"), "missing.bin").exists())
        assertFalse(File(File(context.filesDir, "firmware"), "missing.bin.part").exists())
    }
}
