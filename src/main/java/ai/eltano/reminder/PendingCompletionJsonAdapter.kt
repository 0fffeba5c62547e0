/*
 * Converts PendingCompletion to and from a JSON object with seven keys, using Moshi. fromJson
 * matches each key against the options list and reads its value with one of four shared primitive
 * adapters. It tracks in a bit mask which of the two defaulted properties were present. With both
 * present, it calls the primary constructor directly. Otherwise it calls a constructor found by
 * reflection and cached, which fills in the missing values from the class defaults; toJson always
 * writes every key.
 */
package ai.eltano.reminder

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class PendingCompletionJsonAdapter(moshi: Moshi) : JsonAdapter<PendingCompletion>() {
    /**
     * selectName returns a key's position in this list, so the 0–6 branches in fromJson depend on
     * this exact order, and any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceTypePrefix",
        "mac",
        "targetVersion",
        "deviceId",
        "committedAt",
        "syncAttempts",
        "verified",
    )

    /**
     * The third argument only labels the lookup; this one adapter reads and writes all four string
     * properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "deviceTypePrefix",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!, emptySet(),
        "committedAt",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType!!, emptySet(),
        "syncAttempts",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType!!, emptySet(),
        "verified",
    )

    @Volatile
    private var cachedConstructor: Constructor<PendingCompletion>? = null

    override fun fromJson(reader: JsonReader): PendingCompletion? {
        // Bit i stands for constructor parameter i; every bit starts set, and a defaulted
        // property's bit is cleared once its key has been read.
        var mask0 = -1

        var deviceTypePrefix: String? = null
        var mac: String? = null
        var targetVersion: String? = null
        var deviceId: String? = null
        var committedAt: Long? = null
        // Placeholders: if the key is absent its mask bit stays set and the class default replaces
        // this value.
        var syncAttempts: Int = 0
        var verified: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values and ignored, so extra fields
                    // never fail the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for any key throws at once; a repeated key just overwrites the
                    // earlier value.
                    deviceTypePrefix = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "deviceTypePrefix", "deviceTypePrefix", reader,
                    )
                }

                1 -> {
                    mac = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "mac", "mac", reader,
                    )
                }

                2 -> {
                    targetVersion = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "targetVersion", "targetVersion", reader,
                    )
                }

                3 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "deviceId", "deviceId", reader,
                    )
                }

                4 -> {
                    committedAt = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "committedAt", "committedAt", reader,
                    )
                }

                5 -> {
                    syncAttempts = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "syncAttempts", "syncAttempts", reader,
                    )
                    // 0xFFFFFFDF clears bit 5 (0x20), the position of syncAttempts among the seven
                    // parameters.
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    verified = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "verified", "verified", reader,
                    )
                    // 0xFFFFFFBF clears bit 6 (0x40), the position of verified.
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
            }
        }
        // Missing required keys are detected only after the whole object has been consumed.
        reader.endObject()

        // Both defaulted properties were read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFF9F.toInt()) {
            // The five required properties have no default, so absence throws here in either
            // branch.
            val _deviceTypePrefix = deviceTypePrefix ?: throw missingProperty(
                "deviceTypePrefix", "deviceTypePrefix", reader,
            )
            val _mac = mac ?: throw missingProperty("mac", "mac", reader)
            val _targetVersion = targetVersion ?: throw missingProperty(
                "targetVersion", "targetVersion", reader,
            )
            val _deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId", reader)
            val _committedAt = committedAt ?: throw missingProperty("committedAt", "committedAt", reader)
            return PendingCompletion(
                deviceTypePrefix = _deviceTypePrefix,
                mac = _mac,
                targetVersion = _targetVersion,
                deviceId = _deviceId,
                committedAt = _committedAt,
                syncAttempts = syncAttempts,
                verified = verified,
            )
        } else {
            // Reached when syncAttempts, verified or both were absent, e.g. JSON with only
            // verified leaves mask0 at 0xFFFFFFBF, so bit 5 stays set and syncAttempts comes from
            // the class default; the signature is the seven values, an Int mask and the marker
            // type.
            val localConstructor: Constructor<PendingCompletion> = this.cachedConstructor
                ?: PendingCompletion::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.cachedConstructor = it }

            val _deviceTypePrefix = deviceTypePrefix ?: throw missingProperty(
                "deviceTypePrefix", "deviceTypePrefix", reader,
            )
            val _mac = mac ?: throw missingProperty("mac", "mac", reader)
            val _targetVersion = targetVersion ?: throw missingProperty(
                "targetVersion", "targetVersion", reader,
            )
            val _deviceId = deviceId ?: throw missingProperty("deviceId", "deviceId", reader)
            val _committedAt = committedAt ?: throw missingProperty("committedAt", "committedAt", reader)
            // The trailing null fills the marker parameter, and mask0 tells the constructor which
            // passed values to discard in favour of defaults.
            return localConstructor.newInstance(
                _deviceTypePrefix,
                _mac,
                _targetVersion,
                _deviceId,
                _committedAt,
                syncAttempts,
                verified,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all seven keys in the options order, defaults included, so its own output read back
     * by fromJson always takes the primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value: PendingCompletion?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("deviceTypePrefix")
        stringAdapter.toJson(writer, value.deviceTypePrefix)
        writer.name("mac")
        stringAdapter.toJson(writer, value.mac)
        writer.name("targetVersion")
        stringAdapter.toJson(writer, value.targetVersion)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("committedAt")
        longAdapter.toJson(writer, value.committedAt)
        writer.name("syncAttempts")
        intAdapter.toJson(writer, value.syncAttempts)
        writer.name("verified")
        booleanAdapter.toJson(writer, value.verified)
        writer.endObject()
    }

    /**
     * 39 is the length of the label text.
     */
    override fun toString(): String =
        ComponentHelper.buildWithCapacity(39, "GeneratedJsonAdapter(PendingCompletion)")
}
