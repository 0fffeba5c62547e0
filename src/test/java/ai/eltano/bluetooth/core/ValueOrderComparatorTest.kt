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
    }

    @Test
    fun bothKindsAgree() {
        val files = listOf(meta(3, 1), meta(1, 1), meta(2, 1))
        @Suppress("UNCHECKED_CAST")
        val byKind0 = files.sortedWith(ValueOrderComparator(0) as Comparator<FileMeta>).map { it.fileId }
        @Suppress("UNCHECKED_CAST")
        val byKind1 = files.sortedWith(ValueOrderComparator(1) as Comparator<FileMeta>).map { it.fileId }
        assertEquals(byKind0, byKind1)
    }
}
