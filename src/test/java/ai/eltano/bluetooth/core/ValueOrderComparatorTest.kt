package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.RecordAudioFormat
import org.junit.Assert.assertEquals
import org.junit.Test

/** The device file list is handled oldest file first: ValueOrderComparator orders FileMeta by file id. */
class ValueOrderComparatorTest {

    private fun meta(id: Long, size: Long) = FileMeta(id, size, 0L, 0, RecordAudioFormat.OPUS, false, null, null)

    @Test
    fun ordersDeviceFilesByIdWhateverTheirSize() {
        val files = listOf(meta(42, 10), meta(7, 5_000), meta(19, 1))
        @Suppress("UNCHECKED_CAST")
        val sorted = files.sortedWith(ValueOrderComparator(0) as Comparator<FileMeta>)
        assertEquals(listOf(7L, 19L, 42L), sorted.map { it.fileId })
        // Kind 1 is the same order.
        @Suppress("UNCHECKED_CAST")
        val byKind1 = files.sortedWith(ValueOrderComparator(1) as Comparator<FileMeta>)
        assertEquals(listOf(7L, 19L, 42L), byKind1.map { it.fileId })
    }
}
