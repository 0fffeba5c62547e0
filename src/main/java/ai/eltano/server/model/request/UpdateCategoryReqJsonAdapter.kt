/*
 * Reads and writes UpdateCategoryReq as JSON: category_id is required, and client_time_zone is
 * optional with the data class's default of "UTC". fromJson records in mask0 whether the time zone
 * was read. It then builds the object directly, or through the reflective defaults constructor
 * cached in constructorRef.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateCategoryReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateCategoryReq>() {
    private val options: JsonReader.Options = JsonReader.Options.of("category_id",
            "client_time_zone")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "categoryId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "clientTimeZone")

    /**
     * Holds the synthetic defaults constructor after its first lookup; volatile so other threads
     * see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateCategoryReq>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UpdateCategoryReq)"

    override fun fromJson(reader: JsonReader): UpdateCategoryReq {
        reader.beginObject()
        var categoryId: Int? = null
        var clientTimeZone: String? = null
        // Only bit 1 (clientTimeZone) is ever cleared; bit 0 stays set because categoryId has no
        // default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
                        "category_id", reader)
                1 -> {
                    // Unlike in the card task adapter, an explicit JSON null here throws instead
                    // of falling back to "UTC", because the property is non-null.
                    clientTimeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientTimeZone",
                            "client_time_zone", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared: the time zone key was present, so the cast below cannot see
        // null.
        if (mask0 == -3) {
            // Every parameter with a default was read, so the constructor is called directly
            return UpdateCategoryReq(
                categoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id",
                    reader),
                clientTimeZone = clientTimeZone as String
            )
        }
        // Missing values take their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<UpdateCategoryReq> = this.constructorRef
            ?: UpdateCategoryReq::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With mask0 still -1, the synthetic constructor substitutes "UTC" for the null
        // clientTimeZone passed here.
        return localConstructor.newInstance(
            categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
            clientTimeZone,
            mask0,
            null
        )
    }

    /**
     * Both properties are non-null, so both names always appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateCategoryReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("category_id")
        intAdapter.toJson(writer, value_.categoryId)

        writer.name("client_time_zone")
        stringAdapter.toJson(writer, value_.clientTimeZone)

        writer.endObject()
    }
}
