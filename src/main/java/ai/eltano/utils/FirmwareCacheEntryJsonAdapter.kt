/*
 * Reads and writes FirmwareCacheEntry as a JSON object with eight named fields. fromJson matches
 * each name against a prebuilt options table, rejects explicit nulls and skips unknown names. A
 * bit mask records whether the defaulted isForceUpdate was seen. If it was, the constructor is
 * called directly. Otherwise a reflected defaults constructor is looked up once, cached, and given
 * the mask so Kotlin applies the default. toJson writes all eight fields in declaration order.
 */
package ai.eltano.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class FirmwareCacheEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FirmwareCacheEntry>() {
    /**
     * The order of these names fixes the indices selectName returns in fromJson. Reordering one
     * without the other would assign values to the wrong fields.
     */
    private val options: Options = Options.of("deviceTypePrefix", "latestVersion", "isForceUpdate",
        "description", "fileUrl", "fileSize", "fetchedAt", "expireAt")

    /**
     * Each adapter is shared by every field of its type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "deviceTypePrefix")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isForceUpdate")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "fileSize")

    /**
     * Volatile, so a constructor cached by one thread is visible to others. A race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FirmwareCacheEntry>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FirmwareCacheEntry").append(')')
    }

    override fun fromJson(reader: JsonReader): FirmwareCacheEntry {
        var deviceTypePrefix: String? = null
        var latestVersion: String? = null
        // Starts as false. When the field is absent this value is still passed, but the mask tells
        // the constructor to use its own default.
        var isForceUpdate: Boolean? = false
        var description: String? = null
        var fileUrl: String? = null
        var fileSize: Long? = null
        var fetchedAt: Long? = null
        var expireAt: Long? = null
        // A set bit marks a parameter to be defaulted. The value -1 has every bit set before any
        // field is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's index in options, or -1 for a name that is not listed.
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, before the missing-property checks are
                // reached.
                0 -> deviceTypePrefix = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceTypePrefix",
                    "deviceTypePrefix", reader)
                1 -> latestVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latestVersion",
                    "latestVersion", reader)
                2 -> {
                    isForceUpdate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isForceUpdate",
                        "isForceUpdate", reader)
                    // Bit 2 stands for isForceUpdate, the third parameter. Clearing it marks the
                    // value as read from JSON. For example, -1 and 4.inv() gives 0xfffffffb.
                    mask = mask and 0x00000004.inv()
                }
                3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                    "description", reader)
                4 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                    "fileUrl", reader)
                5 -> fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize",
                    "fileSize", reader)
                6 -> fetchedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fetchedAt",
                    "fetchedAt", reader)
                7 -> expireAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expireAt",
                    "expireAt", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals this only when isForceUpdate appeared, so every value is explicit. Any
        // other required field that is still missing throws below.
        if (mask == 0xfffffffb.toInt()) {
            // All parameters present, invoke constructor directly.
            return FirmwareCacheEntry(
                deviceTypePrefix = deviceTypePrefix ?: throw Util.missingProperty("deviceTypePrefix",
                    "deviceTypePrefix", reader),
                latestVersion = latestVersion ?: throw Util.missingProperty("latestVersion", "latestVersion",
                    reader),
                isForceUpdate = isForceUpdate!!,
                description = description ?: throw Util.missingProperty("description", "description", reader),
                fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "fileUrl", reader),
                fileSize = fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
                fetchedAt = fetchedAt ?: throw Util.missingProperty("fetchedAt", "fetchedAt", reader),
                expireAt = expireAt ?: throw Util.missingProperty("expireAt", "expireAt", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor when defaulted properties are present.
            var localConstructor = constructorRef
            // Looked up on first use of this path. The parameters are the eight fields, then the
            // Int mask and the marker type.
            if (localConstructor == null) {
                localConstructor = FirmwareCacheEntry::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // The mask lets the constructor replace isForceUpdate with false. Required fields are
            // still null-checked first.
            return localConstructor!!.newInstance(
                deviceTypePrefix ?: throw Util.missingProperty("deviceTypePrefix", "deviceTypePrefix", reader),
                latestVersion ?: throw Util.missingProperty("latestVersion", "latestVersion", reader),
                isForceUpdate,
                description ?: throw Util.missingProperty("description", "description", reader),
                fileUrl ?: throw Util.missingProperty("fileUrl", "fileUrl", reader),
                fileSize ?: throw Util.missingProperty("fileSize", "fileSize", reader),
                fetchedAt ?: throw Util.missingProperty("fetchedAt", "fetchedAt", reader),
                expireAt ?: throw Util.missingProperty("expireAt", "expireAt", reader),
                mask,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FirmwareCacheEntry?) {
        // Null is rejected here. A nullable value needs the nullSafe wrapper.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // All eight fields are written each time, isForceUpdate included even when false.
        writer.beginObject()
        writer.name("deviceTypePrefix")
        stringAdapter.toJson(writer, value.deviceTypePrefix)
        writer.name("latestVersion")
        stringAdapter.toJson(writer, value.latestVersion)
        writer.name("isForceUpdate")
        booleanAdapter.toJson(writer, value.isForceUpdate)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("fileUrl")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("fileSize")
        longAdapter.toJson(writer, value.fileSize)
        writer.name("fetchedAt")
        longAdapter.toJson(writer, value.fetchedAt)
        writer.name("expireAt")
        longAdapter.toJson(writer, value.expireAt)
        writer.endObject()
    }
}
