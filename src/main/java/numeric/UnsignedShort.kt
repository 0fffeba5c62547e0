/*
 * Wraps a Short and reads it as 0 to 65535 for ordering and printing. Equality and hashing use the
 * raw short, so -1 prints 65535 and sorts above 1.
 */
package numeric

public class UnsignedShort(@JvmField public val value: Short) : Comparable<UnsignedShort> {

    public override fun compareTo(other: UnsignedShort): Int = (value.toInt() and 0xFFFF).compareTo(other.value.toInt() and 0xFFFF)

    public override fun equals(other: Any?): Boolean = other is UnsignedShort && value == other.value

    public override fun hashCode(): Int = value.hashCode()

    public override fun toString(): String = (value.toInt() and 0xFFFF).toString()
}
