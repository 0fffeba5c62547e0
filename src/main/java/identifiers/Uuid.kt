/*
 * Holds a 128-bit identifier as two signed longs with value semantics. Ordering compares the most
 * significant half first, treating each half as unsigned. Equality compares both halves, and
 * toString builds a 36-character hyphenated text.
 */
package identifiers

import java.io.Serializable

public class Uuid(
    @JvmField public val mostSigBits: Long,
    @JvmField public val leastSigBits: Long,
) : Comparable<Uuid>, Serializable {
    /**
     * For example, a mostSigBits of -1 sorts after 1, because compareUnsigned treats -1 as the
     * largest value.
     */
    public override fun compareTo(other: Uuid): Int {
        val a = other.mostSigBits
        val b = this.mostSigBits
        // First unsigned comparison
        if (b != a) {
            return java.lang.Long.compareUnsigned(b, a)
        }
        
        val c = other.leastSigBits
        return java.lang.Long.compareUnsigned(leastSigBits, c)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false
        
        val a = other.mostSigBits
        val b = other.leastSigBits
        return this.mostSigBits == a && leastSigBits == b
    }

    override fun hashCode(): Int {
        // The xor of both halves is folded to 32 bits by Long.hashCode, so equal Uuids hash alike.
        val xor = mostSigBits xor leastSigBits
        return xor.hashCode()
    }

    override fun toString(): String {
        // Hyphens sit at 8, 13, 18 and 23. The a_2.q calls start at offsets 0, 9, 14, 19 and 24.
        val bytes = ByteArray(36)
        io.sentry.config.a_2.q(0, mostSigBits, 0, 4, bytes)
        bytes[8] = '-'.code.toByte()
        io.sentry.config.a_2.q(9, mostSigBits, 4, 6, bytes)
        bytes[13] = '-'.code.toByte()
        io.sentry.config.a_2.q(14, mostSigBits, 6, 8, bytes)
        bytes[18] = '-'.code.toByte()
        io.sentry.config.a_2.q(19, leastSigBits, 0, 2, bytes)
        bytes[23] = '-'.code.toByte()
        io.sentry.config.a_2.q(24, leastSigBits, 2, 8, bytes)
        
        return String(bytes, Charsets.UTF_8)
    }

    public companion object {
        @JvmField
        public val NIL: Uuid = Uuid(0L, 0L)
    }
}
