package ai.eltano.server.model.request

import ai.eltano.server.model.response.DeviceItemRes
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
 * Reads and writes DeviceBindStatusReq, and uses the primary constructor only when both defaulted
 * properties appear in the JSON.
 */
class DeviceBindStatusReqJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceBindStatusReq>() {
    private val options: Options = Options.a("device_info", "status", "mac_config_info")

    private val nullableDeviceItemResAdapter: JsonAdapter<DeviceItemRes?> =
        moshi.b(
            DeviceItemRes::class.java,
            EmptySet.a, "device_info"
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.b(Int::class.javaPrimitiveType!!, EmptySet.a, "status")

    private val nullableMacConfigInfoAdapter: JsonAdapter<MacConfigInfo?> =
        moshi.b(
            MacConfigInfo::class.java,
            EmptySet.a, "mac_config_info"
        )

    @Volatile
    private var constructorRef: Constructor<DeviceBindStatusReq>? = null

    override fun fromJson(
        reader: JsonReader
    ): DeviceBindStatusReq {
        // All bits start set, and clearing bit N marks constructor parameter N as read. Only
        // parameters 0 and 2 have defaults, so status owns no bit.
        var mask0 = -1
        var device_info: DeviceItemRes? = null
        var status: Int? = null
        var mac_config_info: MacConfigInfo? = null
        reader.f()
        while (reader.Y()) {
            // Branch numbers pair with the positions in options, so reordering one without the
            // other mixes up fields.
            when (reader.N0(options)) {
                -1 -> {
                    reader.P0()
                    reader.Q0()
                }
                0 -> {
                    device_info = nullableDeviceItemResAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                // A JSON null for status throws here, while an absent status throws after the loop
                // instead.
                1 -> status = intAdapter.fromJson(reader) ?: throw Util.k(
                    "status", "status", reader
                )

                2 -> {
                    mac_config_info = nullableMacConfigInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.D()
        // Every defaulted property was read, so the primary constructor can be used
        if (mask0 == -6) {
            return DeviceBindStatusReq(
                device_info = device_info,
                status = status
                    ?: throw Util.e(
                        "status",
                        "status",
                        reader
                    ),
                mac_config_info = mac_config_info
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing properties from the mask
        var localConstructor = constructorRef
        // The constructor is looked up once and cached. Concurrent first calls may each look it
        // up, which only repeats work.
        if (localConstructor == null) {
            val constructorParameterTypes = arrayOf<Class<*>>(
                DeviceItemRes::class.java,
                Int::class.javaPrimitiveType!!,
                MacConfigInfo::class.java,
                Int::class.javaPrimitiveType!!,
                Util.c
            )
            localConstructor = DeviceBindStatusReq::class.java.getDeclaredConstructor(
                *constructorParameterTypes
            ).also { constructorRef = it }
        }
        // Bits still set in mask0 make this constructor use the declared default in place of the
        // passed null.
        return localConstructor.newInstance(
            device_info,
            status
                ?: throw Util.e("status", "status", reader),
            mac_config_info,
            mask0, null
        )
    }

    /**
     * 41 is the length of the text, so renaming the class means changing both.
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
        writer.f()
        // Every name is written in declaration order, and nullable values go to their adapter
        // unchanged.
        writer.e0("device_info")
        nullableDeviceItemResAdapter.toJson(writer, value_.device_info)
        writer.e0("status")
        intAdapter.toJson(writer, value_.status)
        writer.e0("mac_config_info")
        nullableMacConfigInfoAdapter.toJson(writer, value_.mac_config_info)
        writer.K()
    }
}
