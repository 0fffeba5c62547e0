/*
 * Reads and writes AudioInfo with Moshi using three typed adapters, one each for Int, String and
 * Double, with the String one serving five fields. fromJson scans the object once and records
 * which of the seven keys appeared as cleared bits in a mask. It then builds the result directly
 * or through the defaults constructor. toJson emits every key in declaration order.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AudioInfo>() {

    /**
     * A key's position in this list is the index selectName returns. Branch n stores into the nth
     * constructor parameter and clears bit n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "url",
        "original_url",
        "duration",
        "record_time",
        "record_end_time",
        "source",
    )

    /**
     * This is Moshi's standard Int adapter, so a fractional or out-of-range id fails the read with
     * an exception rather than being rounded.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "duration")

    @Volatile
    private var constructorRef: Constructor<AudioInfo>? = null

    override fun fromJson(reader: JsonReader): AudioInfo {
        reader.beginObject()
        // All bits start set, so every field counts as missing until it is read. A JSON null still
        // clears its bit, and a repeated key overwrites the earlier value.
        var mask = -1

        var id: Int? = null
        var url: String? = null
        var originalUrl: String? = null
        var duration: Double? = null
        var recordTime: String? = null
        var recordEndTime: String? = null
        var source: String? = null

        while (reader.hasNext()) {
            // Keys not in options return -1, and their values are skipped whether nested or not.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { id = nullableIntAdapter.fromJson(reader); mask = mask and 0x00000001.inv() }
                1 -> { url = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000002.inv() }
                2 -> { originalUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000004.inv() }
                3 -> { duration = nullableDoubleAdapter.fromJson(reader); mask = mask and 0x00000008.inv() }
                4 -> { recordTime = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000010.inv() }
                5 -> { recordEndTime = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000020.inv() }
                6 -> { source = nullableStringAdapter.fromJson(reader); mask = mask and 0x00000040.inv() }
            }
        }
        reader.endObject()

        // -128 is -1 with the low seven bits cleared, meaning all seven keys were read. Reading
        // only url and duration gives -11, which leaves bits 0, 2, 4, 5 and 6 set for defaults.
        if (mask == -128) {
            return AudioInfo(
                id,
                url,
                originalUrl,
                duration,
                recordTime,
                recordEndTime,
                source,
            )
        }

        // The constructor is looked up reflectively on first need and cached in constructorRef.
        // Its parameter types must match AudioInfo's declared order, followed by the Int mask and
        // the marker.
        val ctor: Constructor<AudioInfo> = constructorRef
            ?: AudioInfo::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // The trailing null fills the marker slot, and each set mask bit makes its parameter take
        // its default.
        return ctor.newInstance(
            id,
            url,
            originalUrl,
            duration,
            recordTime,
            recordEndTime,
            source,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: AudioInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written even for null values, and serializeNulls on the writer decides whether
        // they appear.
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("original_url")
        nullableStringAdapter.toJson(writer, value.originalUrl)
        writer.name("duration")
        nullableDoubleAdapter.toJson(writer, value.duration)
        writer.name("record_time")
        nullableStringAdapter.toJson(writer, value.recordTime)
        writer.name("record_end_time")
        nullableStringAdapter.toJson(writer, value.recordEndTime)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    /**
     * Capacity 31 matches the result: 21 prefix characters, 9 for AudioInfo and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("AudioInfo").append(')')
    }
}
