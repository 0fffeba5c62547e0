/*
 * Converts between a JSON object and FirmwareInfoRes, whose six fields have no defaults, so every
 * key is required and none may be null. fromJson keeps one nullable local per field and fills them
 * as keys arrive, in any order. After the object closes it builds the result, failing on the first
 * absent key. With no optional field there is no bit mask or reflective constructor. toJson writes
 * all six keys in the options order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // GENERATED CODE
 * ```
 *
 * 固件信息响应的 JSON 适配器。
 * 解析 id、version、file_url、name、description、size 字段。
 */
class FirmwareInfoResJsonAdapter(moshi: Moshi) :
    JsonAdapter<FirmwareInfoRes>() {

    /**
     * The position of each name here is the branch number in fromJson's when, so reordering this
     * list without the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "version",
        "file_url",
        "name",
        "description",
        "size"
    )

    /**
     * id is the only field read as a number; the other five go through the String adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )
    /**
     * Shared by version, file_url, name, description and size, with "version" only naming a field
     * in Moshi's messages. Moshi's string reading returns a JSON number as its text, so a numeric
     * size still parses.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "version"
    )

    override fun fromJson(reader: JsonReader): FirmwareInfoRes {
        // A null left after the loop means the key never appeared, while an explicit JSON null
        // fails sooner, inside its branch, with unexpectedNull.
        var id: Int? = null
        var version: String? = null
        var file_url: String? = null
        var name: String? = null
        var description: String? = null
        var size: String? = null

        reader.beginObject()

        // A repeated key overwrites its local, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "version", reader)
                }
                2 -> {
                    file_url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("file_url", "file_url", reader)
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }
                4 -> {
                    description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                }
                5 -> {
                    size = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("size", "size", reader)
                }
                -1 -> {
                    // An unknown key is skipped with its whole value, nested content included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys are checked in parameter order, so an object lacking both file_url and size
        // fails naming file_url.
        return FirmwareInfoRes(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            file_url = file_url ?: throw Util.missingProperty("file_url", "file_url", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader)
        )
    }

    override fun toJson(writer: JsonWriter, res: FirmwareInfoRes?) {
        // A null value is refused; wrap with nullSafe() to write JSON null.
        if (res == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, since every field is non-null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, res.id)
        writer.name("version")
        stringAdapter.toJson(writer, res.version)
        writer.name("file_url")
        stringAdapter.toJson(writer, res.file_url)
        writer.name("name")
        stringAdapter.toJson(writer, res.name)
        writer.name("description")
        stringAdapter.toJson(writer, res.description)
        writer.name("size")
        stringAdapter.toJson(writer, res.size)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FirmwareInfoRes)"
}
