/*
 * Data class with an optional ResponseRecord; toString always prints request=null.
 */
package network

data class ReadResult(@JvmField val response: ResponseRecord?) {
    override fun toString(): String = "ReadResult(request=null, response=$response)"
}
