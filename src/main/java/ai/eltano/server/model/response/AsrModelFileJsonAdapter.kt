/*
 * Reads and writes AsrModelFile as a JSON object with keys filename, url, sha256 and size_bytes,
 * passing each value to a nullable String or Long adapter taken from Moshi. fromJson records the
 * keys it sees in a bit mask. When all four are present it calls the ordinary constructor.
 * Otherwise it calls the Kotlin default-argument constructor through reflection, so missing
 * properties take their declared defaults; that constructor is cached in constructorRef.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AsrModelFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AsrModelFile>() {
    /**
     * Key order fixes what selectName returns: 0 filename, 1 url, 2 sha256, 3 size_bytes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("filename", "url", "sha256", "size_bytes")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "filename",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "sizeBytes",
        )

    @Volatile
    private var constructorRef: Constructor<AsrModelFile>? = null

    override fun fromJson(reader: JsonReader): AsrModelFile {
        reader.beginObject()
        var filename: String? = null
        var url: String? = null
        var sha256: String? = null
        var sizeBytes: Long? = null
        // All bits start set, and each key seen clears its own bit, so a bit still set means that
        // parameter takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unread, so this skips the name and then
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, because a key with a null value
                    // counts as present.
                    mask = mask and (1.inv())
                }

                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    sha256 = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    // sizeBytes
                    sizeBytes = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // Example: if only url was seen, the mask is 0xfffffffd, which fails this test and takes
        // the reflective path.
        if (mask == 0xfffffff0.toInt()) {
            return AsrModelFile(
                filename,
                url,
                sha256,
                sizeBytes,
            )
        }
        // The field is read once into a local, so the check and the call use the same reference.
        // If two calls race on the first use, both look the constructor up, which only repeats
        // work.
        var localConstructor: Constructor<AsrModelFile>? = constructorRef
        if (localConstructor == null) {
            // This matches the default-argument constructor: the four properties, then the int
            // mask, then a marker slot that receives null.
            localConstructor = AsrModelFile::class.java.getDeclaredConstructor(
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.String::class.java,
                java.lang.Long::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            this.constructorRef = localConstructor
        }
        val `instance` = localConstructor.newInstance(
            filename,
            url,
            sha256,
            sizeBytes,
            mask,
            null,
        )
        return `instance`
    }

    override fun toJson(
        writer: JsonWriter,
        value: AsrModelFile?,
    ) {
        // A null value throws instead of being written; wrapping the adapter with nullSafe()
        // allows null values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value.filename)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("sha256")
        nullableStringAdapter.toJson(writer, value.sha256)
        writer.name("size_bytes")
        nullableLongAdapter.toJson(writer, value.sizeBytes)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("AsrModelFile").append(')')
        }
}
