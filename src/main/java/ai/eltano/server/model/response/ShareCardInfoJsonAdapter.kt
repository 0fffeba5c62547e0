/*
 * Converts ShareCardInfo to and from a JSON object with seven snake_case keys. fromJson reads each
 * known key with the adapter for its field type and clears one bit per field in a mask. It then
 * calls the plain constructor when all seven keys appeared; otherwise it calls the Kotlin defaults
 * constructor with the mask, so absent fields get their null defaults. The four untyped fields
 * share one Any adapter, which in Moshi yields maps, lists, strings, numbers or booleans. toJson
 * writes all seven keys in a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareCardInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareCardInfo>() {

    /**
     * Indexes 0 to 6 here drive the when branches below and the mask bits 0x1 to 0x40, so a
     * reorder must change all three together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "category",
            "text_info",
            "todo_info",
            "audio_info",
            "image_info",
            "speaker_list",
            "location"
        )

    private val nullableShareCategoryInfoAdapter =
        moshi.adapter<ShareCategoryInfo?>(
            ShareCategoryInfo::class.java,
            emptySet(),
            "category"
        )

    private val nullableShareTextInfoAdapter =
        moshi.adapter<ShareTextInfo?>(
            ShareTextInfo::class.java,
            emptySet(),
            "textInfo"
        )

    private val nullableAnyAdapter =
        moshi.adapter<Any?>(Any::class.java, emptySet(), "todoInfo")

    private val nullableShareAudioInfoAdapter =
        moshi.adapter<ShareAudioInfo?>(
            ShareAudioInfo::class.java,
            emptySet(),
            "audioInfo"
        )

    @Volatile
    private var constructorRef: Constructor<ShareCardInfo>? = null

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(ShareCardInfo)") }

    override fun fromJson(reader: JsonReader): ShareCardInfo {
        reader.beginObject()
        var category: ShareCategoryInfo? = null
        var textInfo: ShareTextInfo? = null
        var todoInfo: Any? = null
        var audioInfo: ShareAudioInfo? = null
        var imageInfo: Any? = null
        var speakerList: Any? = null
        var location: Any? = null
        var mask = -1

        while (reader.hasNext()) {
            // Keys absent from options return -1 and are skipped along with their values. A
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    category = nullableShareCategoryInfoAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    textInfo = nullableShareTextInfoAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    todoInfo = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    audioInfo = nullableShareAudioInfoAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    imageInfo = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    speakerList = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    location = nullableAnyAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // -0x80 is -1 with bits 0x1 through 0x40 cleared, meaning all seven keys were read, so no
        // defaults apply.
        if (mask == -0x80) {
            return ShareCardInfo(
                category,
                textInfo,
                todoInfo,
                audioInfo,
                imageInfo,
                speakerList,
                location
            )
        }

        // Example: JSON with only category and audio_info clears bits 0x1 and 0x8, giving mask
        // -10. The bits still set make the defaults constructor null out the other five fields.
        val localCtor = constructorRef ?: ShareCardInfo::class.java.getDeclaredConstructor(
            ShareCategoryInfo::class.java,
            ShareTextInfo::class.java,
            Any::class.java,
            ShareAudioInfo::class.java,
            Any::class.java,
            Any::class.java,
            Any::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the constructor marker parameter, which only gives the defaults
        // constructor a distinct signature.
        return localCtor.newInstance(
            category,
            textInfo,
            todoInfo,
            audioInfo,
            imageInfo,
            speakerList,
            location,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ShareCardInfo?) {
        // A null card is rejected here, so callers writing nullable values must wrap this adapter
        // with nullSafe().
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("category")
        nullableShareCategoryInfoAdapter.toJson(writer, v.category)
        writer.name("text_info")
        nullableShareTextInfoAdapter.toJson(writer, v.textInfo)
        writer.name("todo_info")
        nullableAnyAdapter.toJson(writer, v.todoInfo)
        writer.name("audio_info")
        nullableShareAudioInfoAdapter.toJson(writer, v.audioInfo)
        writer.name("image_info")
        nullableAnyAdapter.toJson(writer, v.imageInfo)
        writer.name("speaker_list")
        nullableAnyAdapter.toJson(writer, v.speakerList)
        writer.name("location")
        nullableAnyAdapter.toJson(writer, v.location)
        writer.endObject()
    }
}
