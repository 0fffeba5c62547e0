/*
 * Data class with an optional ResponseRecord and generated equality.
 */
package network

data class WriteResult(@JvmField val response: ResponseRecord?)
