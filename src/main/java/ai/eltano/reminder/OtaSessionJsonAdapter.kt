/*
 * Converts OtaSession to and from JSON with Moshi, sharing one String adapter across the six text
 * properties and one Long adapter for startedAt. fromJson accepts members in any order, skips
 * unknown ones, and throws if any of the seven is null or absent. OtaSession has no defaults, so
 * fromJson always calls the primary constructor, with no mask or reflection. toJson writes every
 * property in declaration order.
 */
package ai.eltano.reminder

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class OtaSessionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OtaSession>() {
    /**
     * selectName returns the index in this list, which the when branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceTypePrefix",
        "mac",
        "targetVersion",
        "currentVersion",
        "deviceId",
        "phase",
        "startedAt",
    )

    /**
     * One instance serves all six String properties; the field name given does not limit where it
     * is used.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "deviceTypePrefix",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "startedAt",
    )

    /**
     * Each local stays null until its member is read, so after the loop a null means that member
     * never appeared.
     */
    override fun fromJson(reader: JsonReader): OtaSession {
        var deviceTypePrefix: String? = null
        var mac: String? = null
        var targetVersion: String? = null
        var currentVersion: String? = null
        var deviceId: String? = null
        var phase: String? = null
        var startedAt: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceTypePrefix = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once, and the exception names the property
                    // and the reader's path.
                    if (deviceTypePrefix == null) {
                        throw Util.unexpectedNull("deviceTypePrefix", "deviceTypePrefix", reader)
                    }
                }

                1 -> {
                    mac = stringAdapter.fromJson(reader)
                    if (mac == null) {
                        throw Util.unexpectedNull("mac", "mac", reader)
                    }
                }

                2 -> {
                    targetVersion = stringAdapter.fromJson(reader)
                    if (targetVersion == null) {
                        throw Util.unexpectedNull("targetVersion", "targetVersion", reader)
                    }
                }

                3 -> {
                    currentVersion = stringAdapter.fromJson(reader)
                    if (currentVersion == null) {
                        throw Util.unexpectedNull("currentVersion", "currentVersion", reader)
                    }
                }

                4 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    }
                }

                5 -> {
                    phase = stringAdapter.fromJson(reader)
                    if (phase == null) {
                        throw Util.unexpectedNull("phase", "phase", reader)
                    }
                }

                6 -> {
                    startedAt = longAdapter.fromJson(reader)
                    if (startedAt == null) {
                        throw Util.unexpectedNull("startedAt", "startedAt", reader)
                    }
                }

                -1 -> {
                    // Unknown members are skipped with their values, so extra fields do not fail
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before validation, so missing-property errors are raised
        // only after the whole object is read.
        reader.endObject()
        // The Elvis throws report the first absent property in declaration order. For example,
        // JSON missing both mac and phase fails naming mac.
        return OtaSession(
            deviceTypePrefix = deviceTypePrefix ?: throw Util.missingProperty("deviceTypePrefix", "deviceTypePrefix", reader),
            mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
            targetVersion = targetVersion ?: throw Util.missingProperty("targetVersion", "targetVersion", reader),
            currentVersion = currentVersion ?: throw Util.missingProperty("currentVersion", "currentVersion", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            phase = phase ?: throw Util.missingProperty("phase", "phase", reader),
            startedAt = startedAt ?: throw Util.missingProperty("startedAt", "startedAt", reader),
        )
    }

    /**
     * A null value throws rather than producing JSON null; wrap with nullSafe() where null must be
     * written.
     */
    override fun toJson(writer: JsonWriter, value_: OtaSession?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("deviceTypePrefix")
        stringAdapter.toJson(writer, value_.deviceTypePrefix)

        writer.name("mac")
        stringAdapter.toJson(writer, value_.mac)

        writer.name("targetVersion")
        stringAdapter.toJson(writer, value_.targetVersion)

        writer.name("currentVersion")
        stringAdapter.toJson(writer, value_.currentVersion)

        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)

        writer.name("phase")
        stringAdapter.toJson(writer, value_.phase)

        writer.name("startedAt")
        longAdapter.toJson(writer, value_.startedAt)

        writer.endObject()
    }

    /**
     * Capacity 32 is the exact result length: 21 prefix characters, 10 for OtaSession, and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("OtaSession").append(')')
    }
}
