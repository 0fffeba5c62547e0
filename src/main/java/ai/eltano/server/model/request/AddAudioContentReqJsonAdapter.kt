/*
 * Converts AddAudioContentReq to and from a JSON object with seven snake_case keys. fromJson fills
 * one nullable local per key and rejects a JSON null at once. After the object ends, it reports
 * any of the six required keys that never appeared. Only image_id_list is tracked in the mask. If
 * it was read, the data class constructor is called directly. Otherwise a reflectively found
 * constructor that fills in defaults, cached in constructorRef, supplies its default. toJson
 * always writes all seven keys in the order of the options list.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddAudioContentReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddAudioContentReq>() {

    /**
     * Positions here are the selectName results handled in fromJson, 0 for content through 6 for
     * image_id_list; reordering this list without the branches would route values to the wrong
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "content",
            "duration",
            "record_time",
            "audio_type",
            "client_time_zone",
            "language",
            "image_id_list"
        )

    /**
     * Shared by all five string fields: content, record_time, audio_type, client_time_zone and
     * language.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "content"
        )

    /**
     * Uses the primitive double type, matching the non-null Double parameter of the constructor.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType,
            emptySet(),
            "duration"
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "imageIdList"
        )

    /**
     * The capacity 40 equals the length of "GeneratedJsonAdapter(AddAudioContentReq)".
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("AddAudioContentReq")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): AddAudioContentReq {
        reader.beginObject()

        var content: String? = null
        var duration: Double? = null
        var recordTime: String? = null
        var audioType: String? = null
        var clientTimeZone: String? = null
        var language: String? = null
        var imageIdList: List<String>? = null
        // All bits start set. Only bit 6 (value 64), for image_id_list, is ever cleared, because
        // the other six properties have no default and are checked for null after the loop
        // instead.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped along with their values; a repeated key keeps
                    // the last value read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    content = stringAdapter.fromJson(reader)
                    // A JSON null for a non-null property fails immediately through
                    // unexpectedNull, which names both the Kotlin property and the JSON key; every
                    // field below follows the same pattern.
                    if (content == null) {
                        throw Util.unexpectedNull(
                            "content",
                            "content",
                            reader
                        )
                    }
                }
                1 -> {
                    duration = doubleAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull(
                            "duration",
                            "duration",
                            reader
                        )
                    }
                }
                2 -> {
                    recordTime = stringAdapter.fromJson(reader)
                    if (recordTime == null) {
                        throw Util.unexpectedNull(
                            "recordTime",
                            "record_time",
                            reader
                        )
                    }
                }
                3 -> {
                    audioType = stringAdapter.fromJson(reader)
                    if (audioType == null) {
                        throw Util.unexpectedNull(
                            "audioType",
                            "audio_type",
                            reader
                        )
                    }
                }
                4 -> {
                    clientTimeZone = stringAdapter.fromJson(reader)
                    if (clientTimeZone == null) {
                        throw Util.unexpectedNull(
                            "clientTimeZone",
                            "client_time_zone",
                            reader
                        )
                    }
                }
                5 -> {
                    language = stringAdapter.fromJson(reader)
                    if (language == null) {
                        throw Util.unexpectedNull(
                            "language",
                            "language",
                            reader
                        )
                    }
                }
                6 -> {
                    imageIdList = listOfStringAdapter.fromJson(reader)
                    if (imageIdList == null) {
                        throw Util.unexpectedNull(
                            "imageIdList",
                            "image_id_list",
                            reader
                        )
                    }
                    // Reached only after the null check, so a cleared bit 6 means imageIdList
                    // holds a real list.
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()

        // -65 is -1 with bit 6 cleared, meaning image_id_list was present and its default is not
        // needed.
        if (mask == -65) {
            // A required key that never appeared is still null here and is reported with
            // missingProperty. The checks run in declaration order, so only the first absent key
            // is named.
            if (content == null) {
                throw Util.missingProperty(
                    "content",
                    "content",
                    reader
                )
            }
            if (duration == null) {
                throw Util.missingProperty(
                    "duration",
                    "duration",
                    reader
                )
            }
            if (recordTime == null) {
                throw Util.missingProperty(
                    "recordTime",
                    "record_time",
                    reader
                )
            }
            if (audioType == null) {
                throw Util.missingProperty(
                    "audioType",
                    "audio_type",
                    reader
                )
            }
            if (clientTimeZone == null) {
                throw Util.missingProperty(
                    "clientTimeZone",
                    "client_time_zone",
                    reader
                )
            }
            if (language == null) {
                throw Util.missingProperty(
                    "language",
                    "language",
                    reader
                )
            }
            // The cast cannot fail, because this path is taken only when bit 6 was cleared after a
            // non-null list was read.
            return AddAudioContentReq(
                content = content,
                duration = duration,
                recordTime = recordTime,
                audioType = audioType,
                clientTimeZone = clientTimeZone,
                language = language,
                imageIdList = imageIdList as List<String>
            )
        } else {
            // Missing image_id_list falls back to the synthetic constructor that fills in the default
            val localConstructor: Constructor<AddAudioContentReq> = this.constructorRef ?:
                AddAudioContentReq::class.java.getDeclaredConstructor(
                    String::class.java,
                    Double::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // These are the same required-key checks as the direct path, done before newInstance
            // so that each absent key is reported by its name.
            if (content == null) {
                throw Util.missingProperty(
                    "content",
                    "content",
                    reader
                )
            }
            if (duration == null) {
                throw Util.missingProperty(
                    "duration",
                    "duration",
                    reader
                )
            }
            if (recordTime == null) {
                throw Util.missingProperty(
                    "recordTime",
                    "record_time",
                    reader
                )
            }
            if (audioType == null) {
                throw Util.missingProperty(
                    "audioType",
                    "audio_type",
                    reader
                )
            }
            if (clientTimeZone == null) {
                throw Util.missingProperty(
                    "clientTimeZone",
                    "client_time_zone",
                    reader
                )
            }
            if (language == null) {
                throw Util.missingProperty(
                    "language",
                    "language",
                    reader
                )
            }
            // The trailing arguments are the mask and null for the marker parameter. Its set bit 6
            // makes the constructor use the default empty list in place of the null imageIdList.
            // Example: a body without image_id_list leaves mask at -1.
            return localConstructor.newInstance(
                content,
                duration,
                recordTime,
                audioType,
                clientTimeZone,
                language,
                imageIdList,
                mask,
                null
            )
        }
    }

    @Volatile
    private var constructorRef: Constructor<AddAudioContentReq>? = null

    override fun toJson(writer: JsonWriter, value: AddAudioContentReq?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in the same order as options, and image_id_list is included even when
        // it holds the default empty list.
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)

        writer.name("duration")
        doubleAdapter.toJson(writer, value.duration)

        writer.name("record_time")
        stringAdapter.toJson(writer, value.recordTime)

        writer.name("audio_type")
        stringAdapter.toJson(writer, value.audioType)

        writer.name("client_time_zone")
        stringAdapter.toJson(writer, value.clientTimeZone)

        writer.name("language")
        stringAdapter.toJson(writer, value.language)

        writer.name("image_id_list")
        listOfStringAdapter.toJson(writer, value.imageIdList)
        writer.endObject()
    }
}
