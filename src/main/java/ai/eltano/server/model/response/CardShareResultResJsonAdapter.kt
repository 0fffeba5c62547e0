/*
 * Converts CardShareResultRes to and from JSON with Moshi, mapping each snake_case key to its
 * Kotlin property. Construction builds one delegate adapter per distinct property type. fromJson
 * reads keys through the shared options table, hands each value to its delegate and records in a
 * bit mask which keys appeared. That mask picks between the plain constructor and a reflective
 * defaults constructor, which is cached after its first use. toJson writes all nine keys in a
 * fixed order through the same delegates.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardShareResultResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardShareResultRes>() {
    /**
     * Key order here fixes the indices that selectName returns in fromJson and the bit each key
     * clears in mask0, so reordering means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("category",
            "text_info", "todo_info", "audio_info", "image_info", "speaker_list", "location",
            "dialog_message_share_info_list", "is_save_supported")

    private val nullableShareCategoryInfoAdapter: JsonAdapter<ShareCategoryInfo?> =
        moshi.adapter(ShareCategoryInfo::class.java, emptySet(), "category")

    private val nullableShareTextInfoAdapter: JsonAdapter<ShareTextInfo?> =
        moshi.adapter(ShareTextInfo::class.java, emptySet(), "textInfo")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
        "todoInfo")

    private val nullableShareAudioInfoAdapter: JsonAdapter<ShareAudioInfo?> =
        moshi.adapter(ShareAudioInfo::class.java, emptySet(), "audioInfo")

    private val nullableListOfDialogMessageShareInfoAdapter:
        JsonAdapter<List<DialogMessageShareInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DialogMessageShareInfo::class.java), emptySet(), "dialogMessageShareInfoList")

    /**
     * The boxed Boolean class lets a JSON null stay null instead of forcing a primitive false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSaveSupported")

    /**
     * Defaults constructor, looked up by reflection on the first partial object and reused
     * afterwards; volatile so other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<CardShareResultRes>? = null

    override fun fromJson(reader: JsonReader): CardShareResultRes {
        var category: ShareCategoryInfo? = null
        var textInfo: ShareTextInfo? = null
        var todoInfo: Any? = null
        var audioInfo: ShareAudioInfo? = null
        var imageInfo: Any? = null
        var speakerList: Any? = null
        var location: Any? = null
        var dialogMessageShareInfoList: List<DialogMessageShareInfo>? = null
        var isSaveSupported: Boolean? = null
        // Starts with all bits set, and each key read clears its own bit, even when its value is a
        // JSON null: bit 0 for category up to bit 8 for is_save_supported. A repeated key
        // overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    category = this.nullableShareCategoryInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    textInfo = this.nullableShareTextInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    todoInfo = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    audioInfo = this.nullableShareAudioInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    imageInfo = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    speakerList = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    location = this.nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    dialogMessageShareInfoList =
                            this.nullableListOfDialogMessageShareInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    isSaveSupported = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                -1 -> {
                    // selectName gave -1 for a name not in options, so the name and its whole
                    // value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when all nine low bits are cleared, that is, when every key was present. For
        // example, a body with only category and is_save_supported leaves mask0 at 0xfffffefe, so
        // bits 1 to 7 stay set and the else branch runs.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CardShareResultRes(
                category,
                textInfo,
                todoInfo,
                audioInfo,
                imageInfo,
                speakerList,
                location,
                dialogMessageShareInfoList,
                isSaveSupported
            )
        } else {
            // Signature of the Kotlin defaults constructor: the nine properties, an int mask whose
            // set bits mark parameters to replace with defaults, and the marker type.
            val localConstructor: Constructor<CardShareResultRes> = this.constructorRef ?:
                CardShareResultRes::class.java.getDeclaredConstructor(
                    ShareCategoryInfo::class.java,
                    ShareTextInfo::class.java,
                    Any::class.java,
                    ShareAudioInfo::class.java,
                    Any::class.java,
                    Any::class.java,
                    Any::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // Passing mask0 gives each property whose key was missing its declared default, null
            // here, while present keys keep the parsed value; the trailing null fills the marker
            // slot.
            return localConstructor.newInstance(
                category,
                textInfo,
                todoInfo,
                audioInfo,
                imageInfo,
                speakerList,
                location,
                dialogMessageShareInfoList,
                isSaveSupported,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null instance. Every key is written, including null values, which the writer
     * emits or drops according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CardShareResultRes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        this.nullableShareCategoryInfoAdapter.toJson(writer, value_.category)
        writer.name("text_info")
        this.nullableShareTextInfoAdapter.toJson(writer, value_.textInfo)
        writer.name("todo_info")
        this.nullableAnyAdapter.toJson(writer, value_.todoInfo)
        writer.name("audio_info")
        this.nullableShareAudioInfoAdapter.toJson(writer, value_.audioInfo)
        writer.name("image_info")
        this.nullableAnyAdapter.toJson(writer, value_.imageInfo)
        writer.name("speaker_list")
        this.nullableAnyAdapter.toJson(writer, value_.speakerList)
        writer.name("location")
        this.nullableAnyAdapter.toJson(writer, value_.location)
        writer.name("dialog_message_share_info_list")
        this.nullableListOfDialogMessageShareInfoAdapter.toJson(writer,
                value_.dialogMessageShareInfoList)
        writer.name("is_save_supported")
        this.nullableBooleanAdapter.toJson(writer, value_.isSaveSupported)
        writer.endObject()
    }

    override fun toString(): String {
        return ComposeUtils.buildWithCapacity(40, "GeneratedJsonAdapter(CardShareResultRes)")
    }
}
