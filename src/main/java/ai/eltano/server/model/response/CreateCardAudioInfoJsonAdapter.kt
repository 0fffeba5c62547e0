/*
 * Converts CreateCardAudioInfo to and from a JSON object with six snake_case keys, each handled by
 * a nullable Moshi adapter for Int, String or Long. toJson writes every key in a fixed order.
 * fromJson records in a bit mask which keys appeared. It then calls the plain constructor when all
 * six came, or else a reflected Kotlin defaults constructor, cached after its first lookup.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateCardAudioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCardAudioInfo>() {
    /**
     * Cached lazily. Volatile, so a reader sees a fully set reference; two threads racing on the
     * first lookup only repeat the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<CreateCardAudioInfo>? = null
    /**
     * selectName returns positions in this list, so the when branches 0 to 5 in fromJson depend on
     * this exact key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "audio_url", "duration", "record_time", "file_size", "transcription_status")
    /**
     * The boxed Integer type lets this adapter read and write JSON null; the Long adapter below
     * uses the boxed type the same way.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "audioUrl")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "fileSize")

    override fun toJson(
        writer: JsonWriter,
        value_: CreateCardAudioInfo?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values go through the writer's nullValue, so whether a null key appears in the
        // output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("audio_url")
        nullableStringAdapter.toJson(writer, value_.audioUrl)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("record_time")
        nullableStringAdapter.toJson(writer, value_.recordTime)
        writer.name("file_size")
        nullableLongAdapter.toJson(writer, value_.fileSize)
        writer.name("transcription_status")
        nullableStringAdapter.toJson(writer, value_.transcriptionStatus)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact result length: 21 characters of prefix, 19 of the class name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter(").append("CreateCardAudioInfo").append(')') }

    override fun fromJson(reader: JsonReader): CreateCardAudioInfo {
        // A cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        var id: Int? = null
        var audioUrl: String? = null
        var duration: String? = null
        var recordTime: String? = null
        var fileSize: Long? = null
        var transcriptionStatus: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Each present key clears its bit even when its value is JSON null, so an
                    // explicit null reaches the constructor instead of being replaced by a
                    // default.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    audioUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    duration = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    recordTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    fileSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    transcriptionStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards a whole nested object or array under an unknown key,
                    // keeping the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning all six keys were present. If only id
        // and audio_url came, mask0 is -4 and the reflective path runs.
        if (mask0 == -64) {
            return CreateCardAudioInfo(
                                id = id,
                                audioUrl = audioUrl,
                                duration = duration,
                                recordTime = recordTime,
                                fileSize = fileSize,
                                transcriptionStatus = transcriptionStatus,
                            )
        }
        // Some fields were absent: use the defaults constructor.
        val localConstructor: Constructor<CreateCardAudioInfo> = this.constructorRef
            ?: CreateCardAudioInfo::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Bits still set in mask0 tell the defaults constructor which parameters to replace with
        // the class's declared defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id,
            audioUrl,
            duration,
            recordTime,
            fileSize,
            transcriptionStatus,
            mask0,
            null,
        )
    }
}
