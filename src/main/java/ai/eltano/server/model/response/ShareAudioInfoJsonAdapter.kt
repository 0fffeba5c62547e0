/*
 * Converts ShareAudioInfo to and from a JSON object keyed url, duration, record_time and
 * record_end_time. fromJson reads each known key with one shared nullable string adapter and
 * clears that field's bit in a mask. If all four keys were seen it calls the plain constructor.
 * Otherwise the Kotlin defaults constructor fills the absent fields with null. toJson writes the
 * four keys in a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareAudioInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareAudioInfo>() {

    /**
     * The positions here are the indexes selectName returns, so they must stay in step with the
     * when branches and the mask bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "url",
            "duration",
            "record_time",
            "record_end_time"
        )

    private val nullableStringAdapter =
        moshi.adapter<String?>(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<ShareAudioInfo>? = null

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(ShareAudioInfo)") }

    override fun fromJson(reader: JsonReader): ShareAudioInfo {
        reader.beginObject()
        var url: String? = null
        var duration: String? = null
        var recordTime: String? = null
        var recordEndTime: String? = null
        // All bits start set, meaning use the default. Reading a key clears its bit, from 0x1 for
        // url up to 0x8 for record_end_time, even when the value read is null.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    duration = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    recordTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    recordEndTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()

        // -0x10 is -1 with the low four bits cleared, so every key was present and no default is
        // needed.
        if (mask == -0x10) {
            return ShareAudioInfo(url, duration, recordTime, recordEndTime)
        }

        val localCtor = constructorRef ?: ShareAudioInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: if only url is present, the mask is -2, so duration, recordTime and
        // recordEndTime keep their bits set and take their null defaults. The trailing null fills
        // the constructor marker parameter.
        return localCtor.newInstance(
            url,
            duration,
            recordTime,
            recordEndTime,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareAudioInfo?) {
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, v.url)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, v.duration)
        writer.name("record_time")
        nullableStringAdapter.toJson(writer, v.recordTime)
        writer.name("record_end_time")
        nullableStringAdapter.toJson(writer, v.recordEndTime)
        writer.endObject()
    }
}
