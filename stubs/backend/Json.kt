/* Part of the backend stand-in (see BackendStandIn.kt): JSON in and out, and the app's BaseResult envelope. */
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.mockwebserver.MockResponse

object Json {
    private val moshi = Moshi.Builder().build()
    private val anyAdapter = moshi.adapter<Any>(Any::class.java).serializeNulls()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /** Success as the app's BaseResult reads it (code 2000). */
    const val OK = 2000

    fun write(value: Any?): String = anyAdapter.toJson(value)

    /** The request body as a JSON object (empty when it is not one). */
    fun read(body: String): Map<String, Any?> =
        if (body.isBlank()) emptyMap() else runCatching { mapAdapter.fromJson(body) }.getOrNull() ?: emptyMap()

    fun readAny(body: String): Any? = if (body.isBlank()) null else runCatching { anyAdapter.fromJson(body) }.getOrNull()

    fun ok(data: Any? = null, headers: Map<String, String> = emptyMap()): MockResponse =
        respond(200, mapOf("code" to OK, "msg" to "ok", "data" to data), headers)

    /** A refusal through the app's BaseResult error path: HTTP 200 with a non-2000 code and a message. */
    fun fail(code: Int, msg: String): MockResponse = respond(200, mapOf("code" to code, "msg" to msg, "data" to null))

    /** An HTTP error. */
    fun error(httpCode: Int, msg: String): MockResponse = respond(httpCode, mapOf("code" to httpCode, "msg" to msg, "data" to null))

    fun respond(httpCode: Int, body: Any?, headers: Map<String, String> = emptyMap()): MockResponse =
        MockResponse().setResponseCode(httpCode).setHeader("Content-Type", "application/json").setBody(write(body))
            .also { r -> headers.forEach { (k, v) -> r.addHeader(k, v) } }
}

/** Reading fields of a decoded JSON object (numbers come as Double). */
fun Map<String, Any?>.str(key: String): String? = this[key]?.let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
fun Map<String, Any?>.long(key: String): Long? = when (val v = this[key]) { is Number -> v.toLong(); is String -> v.toLongOrNull(); else -> null }
fun Map<String, Any?>.int(key: String): Int? = long(key)?.toInt()
fun Map<String, Any?>.bool(key: String): Boolean? = when (val v = this[key]) { is Boolean -> v; is String -> v.toBooleanStrictOrNull(); else -> null }
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.obj(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.list(key: String): List<Any?>? = this[key] as? List<Any?>
