/*
 * Reads and writes UpdateCategoryResponse with Moshi. fromJson scans the object once, sends each
 * known key to its typed adapter and clears that key's bit in a mask. The mask then picks either
 * the plain constructor or a reflective one that fills in defaults. toJson writes all six keys in
 * a fixed order.
 */
package ai.eltano.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCategoryResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateCategoryResponse>() {

    /**
     * A key's position in this list is the index selectName returns and the mask bit its branch
     * clears, so the order matters.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "message", "operation", "success", "code", "data")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    /**
     * Moshi's standard Object adapter, so data arrives as a Map, List, String, Double, Boolean or
     * null.
     */
    private val anyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<UpdateCategoryResponse>? = null

    override fun fromJson(reader: JsonReader): UpdateCategoryResponse {
        reader.beginObject()
        // Starts with every bit set. Reading key n clears bit n even when its value is JSON null,
        // and a repeated key overwrites the earlier value.
        var mask = -1

        var status: String? = null
        var message: String? = null
        var operation: String? = null
        var success: Boolean? = null
        var code: Int? = null
        var data: Any? = null

        while (reader.hasNext()) {
            // Unknown keys give -1, and their values are skipped whole.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { status = stringAdapter.fromJson(reader); mask = mask and 0x00000001.inv() }
                1 -> { message = stringAdapter.fromJson(reader); mask = mask and 0x00000002.inv() }
                2 -> { operation = stringAdapter.fromJson(reader); mask = mask and 0x00000004.inv() }
                3 -> { success = booleanAdapter.fromJson(reader); mask = mask and 0x00000008.inv() }
                4 -> { code = intAdapter.fromJson(reader); mask = mask and 0x00000010.inv() }
                5 -> { data = anyAdapter.fromJson(reader); mask = mask and 0x00000020.inv() }
            }
        }
        reader.endObject()

        // -64 is -1 with the low six bits cleared, so every key was present. Reading only status
        // and code leaves -18, with bits 1, 2, 3 and 5 still set.
        if (mask == -64) {
            return UpdateCategoryResponse(status, message, operation, success, code, data)
        }

        // Kotlin's defaults constructor takes the mask and fills each parameter whose bit is set
        // from its default. It is looked up once and then cached in the volatile field.
        val ctor: Constructor<UpdateCategoryResponse> = constructorRef
            ?: UpdateCategoryResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        return ctor.newInstance(
            status, message, operation, success, code, data, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: UpdateCategoryResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null-valued keys are still passed to the adapters, and the writer's serializeNulls
        // setting decides whether they appear.
        writer.beginObject()
        writer.name("status"); stringAdapter.toJson(writer, value.status)
        writer.name("message"); stringAdapter.toJson(writer, value.message)
        writer.name("operation"); stringAdapter.toJson(writer, value.operation)
        writer.name("success"); booleanAdapter.toJson(writer, value.success)
        writer.name("code"); intAdapter.toJson(writer, value.code)
        writer.name("data"); anyAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact length: 21 for the prefix and opening parenthesis, 22 for the type
     * name and 1 for the closing one.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UpdateCategoryResponse").append(')')
    }
}
