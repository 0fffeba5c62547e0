/*
 * Converts DeviceBindStatusReq to and from JSON with Moshi, handing each property to a per-type
 * adapter taken from the Moshi instance. fromJson reads keys in any order and records in mask0
 * which defaulted properties appeared. It then builds the object through the primary constructor,
 * or through a defaults constructor found by reflection and cached in constructorRef. toJson
 * writes the three properties in a fixed order.
 */
package ai.eltano.server.model.request

import ai.eltano.server.model.response.DeviceItemRes
import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

class DeviceBindStatusReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceBindStatusReq>() {
    /**
     * The key order sets the indexes selectName returns below: 0 device_info, 1 status, 2
     * mac_config_info.
     */
    private val options: Options = Options.of("device_info", "status", "mac_config_info")

    private val nullableDeviceItemResAdapter: JsonAdapter<DeviceItemRes?> =
        moshi.adapter(
            DeviceItemRes::class.java,
            emptySet(), "device_info"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "status")

    private val nullableMacConfigInfoAdapter: JsonAdapter<MacConfigInfo?> =
        moshi.adapter(
            MacConfigInfo::class.java,
            emptySet(), "mac_config_info"
        )

    /**
     * Filled on the first fromJson call that needs it; volatile so other threads see the stored
     * value, and a race at worst looks the constructor up twice.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceBindStatusReq>? = null

    override fun fromJson(
        reader: JsonReader
    ): DeviceBindStatusReq {
        // A set bit i means constructor parameter i still takes its default; starting from -1,
        // every bit is set.
        var mask0 = -1
        var device_info: DeviceItemRes? = null
        var status: Int? = null
        var mac_config_info: MacConfigInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    device_info = nullableDeviceItemResAdapter.fromJson(reader)
                    // Clearing bit 0 even when the value is null records that the key was present.
                    mask0 = mask0 and 1.inv()
                }

                // status has no default, so its bit 1 is never cleared; an explicit null fails
                // here, and an absent key fails later with missingProperty.
                1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status", "status", reader
                )

                2 -> {
                    mac_config_info = nullableMacConfigInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used
        if (mask0 == -6) {
            // -6 is -1 with bits 0 and 2 cleared, so both device_info and mac_config_info
            // appeared.
            return DeviceBindStatusReq(
                device_info = device_info,
                status = status
                    ?: throw Util.missingProperty(
                        "status",
                        "status",
                        reader
                    ),
                mac_config_info = mac_config_info
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing properties from the mask
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The three property types, then the int mask and the marker type that the synthetic
            // defaults constructor appends.
            val constructorParameterTypes = arrayOf<Class<*>>(
                DeviceItemRes::class.java,
                Int::class.javaPrimitiveType!!,
                MacConfigInfo::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER!!
            )
            localConstructor = DeviceBindStatusReq::class.java.getDeclaredConstructor(
                *constructorParameterTypes
            ).also { constructorRef = it }
        }
        // Example: only status present leaves mask0 at -1, so both optional properties take their
        // defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            device_info,
            status
                ?: throw Util.missingProperty("status", "status", reader),
            mac_config_info,
            mask0, null
        )
    }

    /**
     * 41 is the length of the label string.
     */
    override fun toString(): String =
        ComposeUtils.buildWithCapacity(41, "GeneratedJsonAdapter(DeviceBindStatusReq)")

    override fun toJson(
        writer: JsonWriter,
        value_: DeviceBindStatusReq?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order; the nullable adapters are called even when the value
        // is null.
        writer.beginObject()
        writer.name("device_info")
        nullableDeviceItemResAdapter.toJson(writer, value_.device_info)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("mac_config_info")
        nullableMacConfigInfoAdapter.toJson(writer, value_.mac_config_info)
        writer.endObject()
    }
}
