// kotlin.require's failure under an invented host name: fail(message) throws IllegalArgumentException.
package y3

object ArgumentChecks {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
