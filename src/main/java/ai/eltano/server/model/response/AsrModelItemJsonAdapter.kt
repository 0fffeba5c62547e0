/*
 * Reads and writes AsrModelItem as a JSON object keyed name, languages, files and version. Each
 * element of files goes through the AsrModelFile adapter that Moshi supplies. fromJson clears one
 * mask bit per key seen and calls the ordinary constructor only when all four keys appeared.
 * Otherwise it calls the Kotlin default-argument constructor through reflection, looked up once
 * into constructorRef, so missing properties get their defaults.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AsrModelItemJsonAdapter(moshi: Moshi) : JsonAdapter<AsrModelItem>() {
    /**
     * Key order sets what selectName returns: 0 name, 1 languages, 2 files, 3 version.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "languages", "files", "version")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * Built from a parameterized List<String> type. A JSON null gives null, and an empty array
     * gives an empty list.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(java.util.List::class.java, String::class.java),
            emptySet(),
            "languages",
        )

    private val nullableListOfAsrModelFileAdapter: JsonAdapter<List<AsrModelFile>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AsrModelFile::class.java),
            emptySet(),
            "files",
        )

    @Volatile
    private var constructorRef: Constructor<AsrModelItem>? = null

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("AsrModelItem").append(')')
        }

    override fun fromJson(reader: JsonReader): AsrModelItem {
        reader.beginObject()
        var name: String? = null
        var languages: List<String>? = null
        var files: List<AsrModelFile>? = null
        var version: String? = null
        // Example: an object with only name and files clears bits 0 and 2, leaving 0xfffffffa, so
        // languages and version take their defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // After selectName the unknown name is still unread, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }

                1 -> {
                    languages = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    // A files value that is not an array, or an element that is not an object,
                    // fails during this read; a repeated key overwrites the earlier value.
                    files = nullableListOfAsrModelFileAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // Only the exact value 0xfffffff0, with all four low bits cleared, shows that every key
        // was present.
        if (mask == 0xfffffff0.toInt()) {
            return AsrModelItem(
                name,
                languages,
                files,
                version,
            )
        }
        // A local copy keeps the check and the use on one reference; racing first calls at worst
        // look the constructor up twice.
        var localConstructor: Constructor<AsrModelItem>? = constructorRef
        if (localConstructor == null) {
            // The four property types come first, then the int mask, then the marker slot that
            // receives null.
            localConstructor = AsrModelItem::class.java.getDeclaredConstructor(
                java.lang.String::class.java,
                java.util.List::class.java,
                java.util.List::class.java,
                java.lang.String::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            this.constructorRef = localConstructor
        }
        val `instance` = localConstructor.newInstance(
            name,
            languages,
            files,
            version,
            mask,
            null,
        )
        return `instance`
    }

    override fun toJson(
        writer: JsonWriter,
        value: AsrModelItem?,
    ) {
        // A null value throws instead of writing JSON null; nullSafe() permits null values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("languages")
        nullableListOfStringAdapter.toJson(writer, value.languages)
        writer.name("files")
        nullableListOfAsrModelFileAdapter.toJson(writer, value.files)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
