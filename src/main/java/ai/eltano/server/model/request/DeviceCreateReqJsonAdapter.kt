/*
 * Converts DeviceCreateReq to and from JSON with Moshi. fromJson walks the object once and matches
 * keys against options. It requires the five non-default properties and records in mask0 whether
 * location_info appeared. When it did, the primary constructor builds the result; otherwise a
 * defaults constructor found by reflection and cached in constructorRef supplies the default.
 * toJson writes all six properties in a fixed order through the same per-type adapters.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.LocationData
import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class DeviceCreateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCreateReq>() {
    /**
     * Indexes 0–5 from selectName follow this order, which matches the constructor parameter order
     * and the mask bits.
     */
    private val options: Options =
        Options.of(
            "serial_number", "name", "version",
            "mac_address", "type", "location_info"
        )

    /**
     * One String adapter serves all four required string properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "serial_number"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "type")

    private val nullableLocationDataAdapter: JsonAdapter<LocationData?> =
        moshi.adapter(
            LocationData::class.java,
            emptySet(), "location_info"
        )

    /**
     * Constructor cache shared across calls; fromJson fills it on first need, and volatile makes
     * the stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceCreateReq>? = null

    override fun fromJson(reader: JsonReader): DeviceCreateReq {
        // Bits 0–4 belong to required properties and stay set; only bit 5, for location_info, is
        // ever cleared.
        var mask0 = -1
        var serial_number: String? = null
        var name: String? = null
        var version: String? = null
        var mac_address: String? = null
        var type: Int? = null
        var location_info: LocationData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // Each required field rejects an explicit JSON null at once; an absent key is
                // reported only after the whole object has been read.
                0 -> serial_number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "serial_number", "serial_number", reader
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )

                2 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "version", "version", reader
                )

                3 -> mac_address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mac_address", "mac_address", reader
                )

                4 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type", reader
                )

                5 -> {
                    location_info = nullableLocationDataAdapter.fromJson(reader)
                    // 32 is bit 5, the position of location_info among the constructor parameters.
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used
        if (mask0 == -33) {
            // -33 is -1 with bit 5 cleared: location_info was present, possibly as null, so no
            // default is needed.
            return DeviceCreateReq(
                serial_number = serial_number ?: throw Util.missingProperty(
                    "serial_number",
                    "serial_number",
                    reader
                ),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                mac_address = mac_address ?: throw Util.missingProperty(
                    "mac_address", "mac_address",
                    reader
                ),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                location_info = location_info
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing properties from the mask
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Six property types, then the int mask and the marker type that the synthetic
            // defaults constructor appends.
            val constructorParameterTypes = arrayOf<Class<*>>(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                LocationData::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER!!
            )
            // Looked up once; later calls reuse constructorRef.
            localConstructor = DeviceCreateReq::class.java.getDeclaredConstructor(
                *constructorParameterTypes
            ).also { constructorRef = it }
        }
        // Example: a body without location_info leaves mask0 at -1, so location_info gets its
        // default null; the missing-property checks still run for the five required fields.
        return localConstructor.newInstance(
            serial_number
                ?: throw Util.missingProperty("serial_number", "serial_number", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            mac_address
                ?: throw Util.missingProperty("mac_address", "mac_address", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            location_info,
            mask0, null
        )
    }

    /**
     * 37 is the length of the label string.
     */
    override fun toString(): String =
        ComposeUtils.buildWithCapacity(37, "GeneratedJsonAdapter(DeviceCreateReq)")

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceCreateReq?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order; location_info goes through its nullable adapter even
        // when null.
        writer.beginObject()
        writer.name("serial_number")
        stringAdapter.toJson(writer, value_.serial_number)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("mac_address")
        stringAdapter.toJson(writer, value_.mac_address)
        writer.name("type")
        intAdapter.toJson(writer, value_.type)
        writer.name("location_info")
        nullableLocationDataAdapter.toJson(writer, value_.location_info)
        writer.endObject()
    }
}
