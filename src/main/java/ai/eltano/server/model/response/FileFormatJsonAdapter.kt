/*
 * Converts between a JSON object keyed AAC, JPG, MP3, OPUS, PCM, PNG, WAV and WEBM and a
 * FileFormat whose eight String fields are all required and non-null. fromJson maps each key to an
 * index through the options table and fills one local per key. Only after the object closes does
 * it build the result, failing on the first key that never appeared. toJson writes all eight keys
 * back in the same fixed order.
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
 * 文件格式的 JSON 适配器。
 * 解析各格式（AAC/JPG/MP3/OPUS/PCM/PNG/WAV/WEBM）的字段。
 */
class FileFormatJsonAdapter(moshi: Moshi) :
    JsonAdapter<FileFormat>() {

    /**
     * Each name's position is the index selectName returns, so the when branches 0 to 7 depend on
     * this order. Names must match exactly: a lower-case "aac" gets -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AAC",
        "JPG",
        "MP3",
        "OPUS",
        "PCM",
        "PNG",
        "WAV",
        "WEBM"
    )

    /**
     * One String adapter serves all eight fields; the third argument only names a field in Moshi's
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "aac"
    )

    override fun fromJson(reader: JsonReader): FileFormat {
        reader.beginObject()

        // A local still null after the loop means its key was absent.
        var aac: String? = null
        var jpg: String? = null
        var mp3: String? = null
        var opus: String? = null
        var pcm: String? = null
        var png: String? = null
        var wav: String? = null
        var webm: String? = null

        // A repeated key is read again and overwrites its local, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    aac = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here, while reading, rather than later as a
                    // missing property.
                    if (aac == null) throw Util.unexpectedNull("aac", "AAC", reader)
                }
                1 -> {
                    jpg = stringAdapter.fromJson(reader)
                    if (jpg == null) throw Util.unexpectedNull("jpg", "JPG", reader)
                }
                2 -> {
                    mp3 = stringAdapter.fromJson(reader)
                    if (mp3 == null) throw Util.unexpectedNull("mp3", "MP3", reader)
                }
                3 -> {
                    opus = stringAdapter.fromJson(reader)
                    if (opus == null) throw Util.unexpectedNull("opus", "OPUS", reader)
                }
                4 -> {
                    pcm = stringAdapter.fromJson(reader)
                    if (pcm == null) throw Util.unexpectedNull("pcm", "PCM", reader)
                }
                5 -> {
                    png = stringAdapter.fromJson(reader)
                    if (png == null) throw Util.unexpectedNull("png", "PNG", reader)
                }
                6 -> {
                    wav = stringAdapter.fromJson(reader)
                    if (wav == null) throw Util.unexpectedNull("wav", "WAV", reader)
                }
                7 -> {
                    webm = stringAdapter.fromJson(reader)
                    if (webm == null) throw Util.unexpectedNull("webm", "WEBM", reader)
                }
                -1 -> {
                    // An unknown key is dropped together with its whole value, even a nested
                    // object or array, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields are checked in declaration order, so an object holding only AAC and WAV fails
        // naming JPG.
        return FileFormat(
            aac = aac ?: throw Util.missingProperty("aac", "AAC", reader),
            jpg = jpg ?: throw Util.missingProperty("jpg", "JPG", reader),
            mp3 = mp3 ?: throw Util.missingProperty("mp3", "MP3", reader),
            opus = opus ?: throw Util.missingProperty("opus", "OPUS", reader),
            pcm = pcm ?: throw Util.missingProperty("pcm", "PCM", reader),
            png = png ?: throw Util.missingProperty("png", "PNG", reader),
            wav = wav ?: throw Util.missingProperty("wav", "WAV", reader),
            webm = webm ?: throw Util.missingProperty("webm", "WEBM", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FileFormat?) {
        if (value == null) {
            // A null FileFormat is refused rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, so input keys that fromJson skipped do not survive a round trip.
        writer.beginObject()
        writer.name("AAC")
        stringAdapter.toJson(writer, value.aac)
        writer.name("JPG")
        stringAdapter.toJson(writer, value.jpg)
        writer.name("MP3")
        stringAdapter.toJson(writer, value.mp3)
        writer.name("OPUS")
        stringAdapter.toJson(writer, value.opus)
        writer.name("PCM")
        stringAdapter.toJson(writer, value.pcm)
        writer.name("PNG")
        stringAdapter.toJson(writer, value.png)
        writer.name("WAV")
        stringAdapter.toJson(writer, value.wav)
        writer.name("WEBM")
        stringAdapter.toJson(writer, value.webm)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FileFormat)"
}
