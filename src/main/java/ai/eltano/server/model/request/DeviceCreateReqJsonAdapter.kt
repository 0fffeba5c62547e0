package ai.eltano.server.model.request

import ai.eltano.server.model.LocationData
import ai.eltano.ui.component.ComposeUtils
import app.dispatch6.EmptySet
import java.lang.reflect.Constructor
import jk.JsonAdapter
import jk.JsonReader
import jk.JsonWriter
import jk.Moshi
import jk.Options
import lk.Util

/**
 * Five properties are required. Only location_info has a default, so it alone decides which
 * constructor is used.
 */
class DeviceCreateReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceCreateReq>() {
    private val options: Options =
        Options.a(
            "serial_number", "name", "version",
            "mac_address", "type", "location_info"
        )

    /**
     * This one adapter serves all four non-null String properties.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.b(
            String::class.java,
            EmptySet.a, "serial_number"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.b(Int::class.javaPrimitiveType!!, EmptySet.a, "type")

    private val nullableLocationDataAdapter: JsonAdapter<LocationData?> =
        moshi.b(
            LocationData::class.java,
            EmptySet.a, "location_info"
        )

    @Volatile
    private var constructorRef: Constructor<DeviceCreateReq>? = null

    override fun fromJson(reader: JsonReader): DeviceCreateReq {
        // location_info is parameter 5, so its bit is 32. The other five have no default and never
        // touch the mask.
        var mask0 = -1
        var serial_number: String? = null
        var name: String? = null
        var version: String? = null
        var mac_address: String? = null
        var type: Int? = null
        var location_info: LocationData? = null
        reader.f()
        while (reader.Y()) {
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                // An explicit JSON null for any required property throws at read time, while a
                // missing key throws only after the loop.
                0 -> serial_number = stringAdapter.fromJson(reader) ?: throw Util.k(
                    "serial_number", "serial_number", reader
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.k(
                    "name", "name", reader
                )

                2 -> version = stringAdapter.fromJson(reader) ?: throw Util.k(
                    "version", "version", reader
                )

                3 -> mac_address = stringAdapter.fromJson(reader) ?: throw Util.k(
                    "mac_address", "mac_address", reader
                )

                4 -> type = intAdapter.fromJson(reader) ?: throw Util.k(
                    "type", "type", reader
                )

                5 -> {
                    location_info = nullableLocationDataAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
            }
        }
        reader.D()
        // Every defaulted property was read, so the primary constructor can be used
        if (mask0 == -33) {
            return DeviceCreateReq(
                serial_number = serial_number ?: throw Util.e(
                    "serial_number",
                    "serial_number",
                    reader
                ),
                name = name ?: throw Util.e("name", "name", reader),
                version = version ?: throw Util.e("version", "version", reader),
                mac_address = mac_address ?: throw Util.e(
                    "mac_address", "mac_address",
                    reader
                ),
                type = type ?: throw Util.e("type", "type", reader),
                location_info = location_info
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing properties from the mask
        var localConstructor = constructorRef
        // Cached on first use; a race between threads only repeats the lookup.
        if (localConstructor == null) {
            // The declared parameters come first, followed by the int mask and the trailing
            // parameter of the Kotlin defaults constructor.
            val constructorParameterTypes = arrayOf<Class<*>>(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                LocationData::class.java,
                Int::class.javaPrimitiveType!!,
                Util.c
            )
            localConstructor = DeviceCreateReq::class.java.getDeclaredConstructor(
                *constructorParameterTypes
            ).also { constructorRef = it }
        }
        // Required properties are still null-checked here because this path is taken whenever
        // location_info was absent.
        return localConstructor.newInstance(
            serial_number
                ?: throw Util.e("serial_number", "serial_number", reader),
            name ?: throw Util.e("name", "name", reader),
            version ?: throw Util.e("version", "version", reader),
            mac_address
                ?: throw Util.e("mac_address", "mac_address", reader),
            type ?: throw Util.e("type", "type", reader),
            location_info,
            mask0, null
        )
    }

    /**
     * 37 matches the length of the text.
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
        writer.f()
        // Keys are written in declaration order, the same order as options.
        writer.e0("serial_number")
        stringAdapter.toJson(writer, value_.serial_number)
        writer.e0("name")
        stringAdapter.toJson(writer, value_.name)
        writer.e0("version")
        stringAdapter.toJson(writer, value_.version)
        writer.e0("mac_address")
        stringAdapter.toJson(writer, value_.mac_address)
        writer.e0("type")
        intAdapter.toJson(writer, value_.type)
        writer.e0("location_info")
        nullableLocationDataAdapter.toJson(writer, value_.location_info)
        writer.K()
    }
}
