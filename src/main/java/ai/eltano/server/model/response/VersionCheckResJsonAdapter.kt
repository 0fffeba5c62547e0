/*
 * Reads and writes VersionCheckRes as a JSON object. fromJson stores each known key in a local and
 * clears one bit of mask0 for each key it sees. After the object ends, it uses the plain
 * constructor when all six keys appeared. Otherwise it uses Kotlin's default-argument constructor,
 * which takes the mask so that absent fields get their declared defaults. That constructor is
 * found once by reflection and kept in constructorRef. toJson writes all six keys, including
 * nulls.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class VersionCheckResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionCheckRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("version", "update_url", "is_have_update", "is_force_update", "title", "version_notes")
    
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "version")
    
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isHaveUpdate")
    
    /**
     * It is volatile so that a constructor cached by one thread is visible to other threads;
     * concurrent first calls may each repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<VersionCheckRes>? = null
    
    override fun toString(): String {
        return buildString(37) { append("GeneratedJsonAdapter(VersionCheckRes)") }
    }
    
    override fun fromJson(reader: JsonReader): VersionCheckRes? {
        var version: String? = null
        var updateUrl: String? = null
        // This starts as false, but when the key is absent the value is ignored, because the
        // still-set mask bit makes the constructor apply the field's default.
        var isHaveUpdate: Boolean? = false
        var isForceUpdate: Boolean? = false
        var title: String? = null
        var versionNotes: String? = null
        // All bits start set, and each key read clears its own bit, 0 to 5 in options order: -2
        // clears bit 0, -3 clears bit 1, -5 clears bit 2, and so on.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    updateUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    isHaveUpdate = booleanAdapter.fromJson(reader)
                    // JSON null is rejected for the non-null flags. String fields are different:
                    // an explicit null is stored and still counts as present.
                    if (isHaveUpdate == null) {
                        throw Util.unexpectedNull("isHaveUpdate", "is_have_update", reader)
                    }
                    mask0 = mask0 and -5
                }
                3 -> {
                    isForceUpdate = booleanAdapter.fromJson(reader)
                    if (isForceUpdate == null) {
                        throw Util.unexpectedNull("isForceUpdate", "is_force_update", reader)
                    }
                    mask0 = mask0 and -9
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    versionNotes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its low six bits cleared, which means all six keys were read. For
        // example, if only "version" and "title" appear, -1 and -2 and -17 gives -18, so bits 1,
        // 2, 3 and 5 stay set and those four fields take their defaults.
        if (mask0 == -64) {
            // Every property was present, so the primary constructor can be called directly
            return VersionCheckRes(
                    version = version,
                    updateUrl = updateUrl,
                    isHaveUpdate = isHaveUpdate!!,
                    isForceUpdate = isForceUpdate!!,
                    title = title,
                    versionNotes = versionNotes)
        }
        val localConstructor = this.constructorRef ?: VersionCheckRes::class.java.getDeclaredConstructor(String::class.java, String::class.java, Boolean::class.java, Boolean::class.java, String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The trailing null fills the marker parameter that gives this constructor its distinct
        // signature.
        return localConstructor.newInstance(version, updateUrl, isHaveUpdate, isForceUpdate, title, versionNotes, mask0, null)
    }
    
    override fun toJson(writer: JsonWriter, `value`: VersionCheckRes?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        nullableStringAdapter.toJson(writer, `value`.version)
        writer.name("update_url")
        nullableStringAdapter.toJson(writer, `value`.updateUrl)
        writer.name("is_have_update")
        booleanAdapter.toJson(writer, `value`.isHaveUpdate)
        writer.name("is_force_update")
        booleanAdapter.toJson(writer, `value`.isForceUpdate)
        writer.name("title")
        nullableStringAdapter.toJson(writer, `value`.title)
        writer.name("version_notes")
        nullableStringAdapter.toJson(writer, `value`.versionNotes)
        writer.endObject()
    }
}
