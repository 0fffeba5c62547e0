/*
 * Converts DeviceUpdateReq to and from JSON with Moshi, so a partial update can carry either
 * field, both or neither. fromJson records in mask0 which keys appeared and uses the primary
 * constructor only when both did. Otherwise it calls a defaults constructor, found by reflection
 * and cached in constructorRef, which fills in the rest. toJson passes both properties to the
 * writer.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class DeviceUpdateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceUpdateReq>() {
    private val options: Options = Options.of("name", "version")

    /**
     * A single nullable String adapter handles both name and version.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<DeviceUpdateReq>? = null

    override fun fromJson(reader: JsonReader): DeviceUpdateReq {
        // Bit 0 tracks name and bit 1 tracks version; a cleared bit means the key appeared.
        var mask0 = -1
        var name: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted here and still clears the bit.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used
        if (mask0 == -4) {
            // -4 is -1 with bits 0 and 1 cleared: both keys appeared.
            return DeviceUpdateReq(
                name = name,
                version = version
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing properties from the mask
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Two String parameters, then the int mask and the marker type of the synthetic
            // defaults constructor.
            val constructorParameterTypes = arrayOf<Class<*>>(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER!!
            )
            localConstructor = DeviceUpdateReq::class.java.getDeclaredConstructor(
                *constructorParameterTypes
            ).also { constructorRef = it }
        }
        // Example: with only name present, mask0 is -2, so version falls back to its default null.
        return localConstructor.newInstance(name, version, mask0, null)
    }

    /**
     * 37 is the length of the label string.
     */
    override fun toString(): String =
        ComposeUtils.buildWithCapacity(37, "GeneratedJsonAdapter(DeviceUpdateReq)")

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceUpdateReq?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
