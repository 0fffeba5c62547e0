package ai.eltano.bluetooth.core.model

import android.bluetooth.BluetoothAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The scan's product check: a pen advertising the Scribe service UUID (212) is a Scribe pen, not a
 * Flow_pen, whose UUID is the same; a case (UUID 213) stays a case.
 */
@RunWith(RobolectricTestRunner::class)
class ProductIdentificationTest {
    private fun advertising(uuid: String): ByteArray {
        val bytes = uuid.replace("-", "").chunked(2).map { it.toInt(16).toByte() }
        return byteArrayOf(17, 0x07) + bytes
    }

    @Test
    fun aScribePenIsIdentifiedAsScribeAndACaseAsACase() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02")

        val pen = ProductIdentification.identifyProduct(device, advertising("000002fd-3c17-d293-8e48-14fe2e4da212"))
        val case = ProductIdentification.identifyProduct(device, advertising("000002fd-3c17-d293-8e48-14fe2e4da213"))

        assertEquals(ProductType.SCRIBE_PEN, pen?.productType)
        assertEquals(ProductType.SCRIBE_CASE, case?.productType)
    }
}
