/*
 * Provides a read-only, random-access list over an enum array and uses each constant's ordinal for
 * lookups. This gives constant-time contains and indexOf only while the array holds the constants
 * in ordinal order.
 */
package enums

import java.io.Serializable

public class EnumEntries2(public val entries: Array<out Enum<*>>) : AbstractList<Enum<*>>(), RandomAccess, Serializable {
    override val size: Int get() = entries.size

    /**
     * The identity check makes a constant from another enum, or one stored out of order, report
     * false.
     */
    override operator fun contains(element: @UnsafeVariance Enum<*>): Boolean {
        val ordinal = element.ordinal
        return ordinal in entries.indices && entries[ordinal] === element
    }

    override operator fun get(index: Int): Enum<*> {
        val length = entries.size
        if (index !in 0 until length)
            throw IndexOutOfBoundsException("index: $index, size: $length")
        return entries[index]
    }

    override fun indexOf(element: @UnsafeVariance Enum<*>): Int {
        val i = element.ordinal

        return if (entries.getOrNull(i) === element) i else -1
    }

    override fun lastIndexOf(element: @UnsafeVariance Enum<*>): Int {
        val i = element.ordinal

        return if (i < entries.size && entries[i] === element) i else -1
    }
}
