/*
 * Converts RedemptionGenerateResponse to and from JSON. fromJson requires "batch_id" and "count".
 * A JSON null for either throws unexpectedNull while it is read, and a missing key throws
 * missingProperty after the object closes. Only "codes" has a default, so the mask tracks just
 * that field. A missing "codes" sends construction through the reflected defaults constructor,
 * which makes it an empty list. toJson writes all three keys.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedemptionGenerateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RedemptionGenerateResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("batch_id", "count", "codes")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "batchId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "count")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,String::class.java), emptySet(), "codes")

    /**
     * Stores the reflected defaults constructor after the first lookup so later parses reuse it;
     * volatile makes the stored value visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<RedemptionGenerateResponse>? = null

    override fun toString(): String = ComponentHelper.buildWithCapacity(48, "GeneratedJsonAdapter(RedemptionGenerateResponse)")

    override fun fromJson(reader: JsonReader): RedemptionGenerateResponse? {
        var batchId: String? = null
        var count: Int? = null
        var codes: List<String>? = null
        // Bit 2 stands for codes; batchId and count are never defaulted, so their bits are never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a null value fails here, reporting both the
                    // Kotlin and JSON names, before any missing-key check runs.
                    batchId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batchId", "batch_id", reader)
                }
                1 -> {
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                }
                2 -> {
                    codes = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codes", "codes", reader)
                    // -5 is -1 with bit 2 cleared, marking codes as supplied.
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // Only codes can be defaulted, so -5 means every field came from the JSON. The cast
        // succeeds because case 2 is the only place that clears bit 2, and it always assigns a
        // non-null list.
        if (mask0 == -5) {
            return RedemptionGenerateResponse(
                batchId = batchId ?: throw Util.missingProperty("batchId", "batch_id", reader),
                count = count ?: throw Util.missingProperty("count", "count", reader),
                codes = codes as List<String>,
            )
        } else {
            // Reached when "codes" was absent: the mask stays -1, codes is null, and the set bit 2
            // tells the constructor to use emptyList().
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // Five parameter types: the three fields, the mask int and the marker. Their order
                // must match the constructorArgs built below.
                val constructorParams = arrayOfNulls<Class<*>>(5)
                constructorParams[0] = String::class.java
                constructorParams[1] = Int::class.javaPrimitiveType
                constructorParams[2] = List::class.java
                constructorParams[3] = Int::class.javaPrimitiveType
                constructorParams[4] = Util.DEFAULT_CONSTRUCTOR_MARKER
                localConstructor = RedemptionGenerateResponse::class.java.getDeclaredConstructor(*constructorParams).also { constructorRef = it }
            }
            val constructorArgs = arrayOfNulls<Any>(5)
            // Required fields are still checked on this path, so a payload without batch_id fails
            // whether or not codes was sent.
            constructorArgs[0] = batchId ?: throw Util.missingProperty("batchId", "batch_id", reader)
            constructorArgs[1] = count ?: throw Util.missingProperty("count", "count", reader)
            constructorArgs[2] = codes
            constructorArgs[3] = mask0
            constructorArgs[4] = null
            return localConstructor.newInstance(*constructorArgs)
        }
    }

    override fun toJson(writer: JsonWriter, value: RedemptionGenerateResponse?) {
        // Null values cannot be written directly; wrapping the adapter with nullSafe() makes it
        // emit a JSON null instead.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("batch_id")
        stringAdapter.toJson(writer,value.batchId)
        writer.name("count")
        intAdapter.toJson(writer,value.count)
        writer.name("codes")
        listOfStringAdapter.toJson(writer,value.codes)
        writer.endObject()
    }
}
