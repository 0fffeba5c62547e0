/*
 * Converts CreateDialogV2Response to and from JSON through Moshi, using the keys code, msg and
 * data. fromJson reads keys in any order and requires a non-null code. It records in mask0 whether
 * msg and data appeared. When both appeared, it uses the primary constructor. Otherwise it passes
 * the mask to a defaults constructor, found by reflection and cached in constructorRef, so absent
 * fields take their defaults. toJson writes all three keys in order.
 */
package ai.eltano.websocket.model

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateDialogV2ResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateDialogV2Response>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")

    /**
     * fromJson on this adapter can still return null for a JSON null, which the elvis in fromJson
     * turns into an error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableDialogV2DataAdapter: JsonAdapter<DialogV2Data?> =
        moshi.adapter(DialogV2Data::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<CreateDialogV2Response>? = null

    override fun toString(): String {
        // 44 equals the length of the label string passed with it.
        return ComponentHelper.buildWithCapacity(44, "GeneratedJsonAdapter(CreateDialogV2Response)")
    }

    override fun fromJson(reader: JsonReader): CreateDialogV2Response {
        var code: Int? = null
        var msg: String? = null
        var data: DialogV2Data? = null
        // Only bits 1 and 2, for msg and data, are ever cleared; code has no default, so bit 0
        // stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null code throws unexpectedNull, while an absent code throws
                // missingProperty after the object is read.
                0 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)

                1 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    data = nullableDialogV2DataAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be used directly
        if (mask0 == -7) {
            return CreateDialogV2Response(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                msg = msg,
                data = data
            )
        } else {
            // Example: with data absent but msg present, mask0 is -1 minus 2, which is -3; bit 2
            // stays set, so data takes its default of null.
            val localConstructor: Constructor<CreateDialogV2Response> = constructorRef
                ?: CreateDialogV2Response::class.java.getDeclaredConstructor(
                    Int::class.java, String::class.java, DialogV2Data::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                msg,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateDialogV2Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written even when msg or data is null; whether null entries appear
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("data")
        nullableDialogV2DataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
