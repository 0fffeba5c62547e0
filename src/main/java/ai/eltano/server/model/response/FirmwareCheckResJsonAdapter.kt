/*
 * Reads and writes FirmwareCheckRes, whose three fields all have defaults, so any key may be
 * missing. fromJson records in a bit mask which keys it saw. When all three arrived it calls the
 * ordinary constructor; otherwise it calls Kotlin's default-argument constructor, looked up by
 * reflection and cached in constructorRef, so the data class supplies the missing values.
 */
package ai.eltano.server.model.response

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // GENERATED CODE
 * ```
 *
 * 固件检查响应的 JSON 适配器。
 * 解析 need_update、is_force_update 和可选的 firmware_info 字段。
 */
class FirmwareCheckResJsonAdapter(moshi: Moshi) :
    JsonAdapter<FirmwareCheckRes>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "need_update",
        "is_force_update",
        "firmware_info"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "need_update"
    )
    private val nullableFirmwareInfoResAdapter: JsonAdapter<FirmwareInfoRes?> =
        moshi.adapter(
            FirmwareInfoRes::class.java,
            emptySet(),
            "firmware_info"
        )

    @Volatile
    private var constructorRef: Constructor<FirmwareCheckRes>? = null

    override fun fromJson(reader: JsonReader): FirmwareCheckRes {
        // All bits start set, and each key read clears its bit: need_update 0x01, is_force_update
        // 0x02, firmware_info 0x04. A bit still set tells the default constructor to use that
        // parameter's default.
        var mask0 = -1

        // These starting values are placeholders; for an absent key the default constructor
        // ignores them.
        var need_update = false
        var is_force_update = false
        var firmware_info: FirmwareInfoRes? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    need_update = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("need_update", "need_update", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    is_force_update = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("is_force_update", "is_force_update", reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    // There is no null check here, so an explicit null is kept and still clears
                    // bit 0x04.
                    firmware_info = nullableFirmwareInfoResAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with the three low bits cleared is -8 (binary ...11111000), so every key was present.
        // With only need_update present, mask0 is -2, leaving 0x02 and 0x04 set, so
        // is_force_update and firmware_info take their defaults.
        if (mask0 == -8) {
            return FirmwareCheckRes(need_update, is_force_update, firmware_info)
        }

        // The lookup happens on first need and is stored in the volatile field; concurrent first
        // calls may each look it up and store an equal reference. The trailing Int and marker
        // parameters match the signature Kotlin gives the default-argument constructor.
        val localConstructor = constructorRef
            ?: FirmwareCheckRes::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                FirmwareInfoRes::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        return localConstructor.newInstance(
            need_update,
            is_force_update,
            firmware_info,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, res: FirmwareCheckRes?) {
        if (res == null) {
            // A null value is refused; writing JSON null requires wrapping the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("need_update")
        booleanAdapter.toJson(writer, res.need_update)
        writer.name("is_force_update")
        booleanAdapter.toJson(writer, res.is_force_update)
        writer.name("firmware_info")
        nullableFirmwareInfoResAdapter.toJson(writer, res.firmware_info)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FirmwareCheckRes)"
}
