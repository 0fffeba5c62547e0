/*
 * Converts UpdateCardReq to and from JSON with the Moshi streaming API, using the ten snake_case
 * keys of the data class. fromJson reads the object once, keeps each recognized value in a local
 * and clears that field's bit in a mask. When every key was seen it calls the primary constructor;
 * otherwise it passes the mask to the Kotlin default-argument constructor, which it finds by
 * reflection and caches. toJson writes all ten keys in a fixed order through the same per-type
 * delegate adapters.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCardReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateCardReq>() {
    /**
     * The position of each name in this list is the index that selectName returns, so it must stay
     * aligned with the when branches in fromJson and with the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text_info", "todo_info", "label",
        "tag_list", "is_pinned", "apple_id", "status", "content_type", "is_local_transcript",
        "is_local_update_language")

    private val nullableTextInfoReqAdapter: JsonAdapter<TextInfoReq?>
        = moshi.adapter(TextInfoReq::class.java, emptySet(), "textInfo")

    private val nullableListOfTodoInfoUpdateReqAdapter: JsonAdapter<List<TodoInfoUpdateReq>?>
        = moshi.adapter(Types.newParameterizedType(List::class.java, TodoInfoUpdateReq::class.java),
        emptySet(), "todoInfo")

    private val nullableLabelUpdateReqAdapter: JsonAdapter<LabelUpdateReq?>
        = moshi.adapter(LabelUpdateReq::class.java, emptySet(), "label")

    private val nullableListOfTagUpdateReqAdapter: JsonAdapter<List<TagUpdateReq>?>
        = moshi.adapter(Types.newParameterizedType(List::class.java, TagUpdateReq::class.java), emptySet(),
        "tagList")

    /**
     * One adapter serves all three nullable Boolean fields, just as nullableIntAdapter serves both
     * status and content_type.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?>
        = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPinned")

    private val nullableStringAdapter: JsonAdapter<String?>
        = moshi.adapter(String::class.java, emptySet(), "appleId")

    private val nullableIntAdapter: JsonAdapter<Int?>
        = moshi.adapter(Int::class.javaObjectType, emptySet(), "status")

    /**
     * This is filled lazily on the first fromJson call that lacks some key, and Volatile lets
     * other threads see the cached constructor. Two racing threads may each look the constructor
     * up before one value is kept.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateCardReq>? = null

    override fun toString(): String {
        return ComposeUtils.buildWithCapacity(35, "GeneratedJsonAdapter(UpdateCardReq)")
    }

    override fun fromJson(reader: JsonReader): UpdateCardReq? {
        var textInfo: TextInfoReq? = null
        var todoInfo: List<TodoInfoUpdateReq>? = null
        var label: LabelUpdateReq? = null
        var tagList: List<TagUpdateReq>? = null
        var isPinned: Boolean? = null
        var appleId: String? = null
        var status: Int? = null
        var contentType: Int? = null
        var isLocalTranscript: Boolean? = null
        var isLocalUpdateLanguage: Boolean? = null

        // All 32 bits start set, and bit i is cleared when option i is read, so a bit still set
        // marks a parameter that should take its default value.
        var mask0: Int = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                    reader.skipValue() }
                0 -> {
                    textInfo = nullableTextInfoReqAdapter.fromJson(reader)
                    // A JSON null still clears the bit, but every default is also null, so the
                    // result is the same as for an absent key.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    todoInfo = nullableListOfTodoInfoUpdateReqAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    label = nullableLabelUpdateReqAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    tagList = nullableListOfTagUpdateReqAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    isPinned = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    appleId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    status = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    contentType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    isLocalTranscript = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    isLocalUpdateLanguage = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
            }
        }
        reader.endObject()
        // The low ten bits are clear only when all ten keys appeared. For example, a body with
        // just is_pinned and status clears bits 4 and 6, which gives 0xFFFFFFAF, so the reflective
        // branch runs.
        if (mask0 == 0xFFFFFC00.toInt()) {
            return UpdateCardReq(
                textInfo = textInfo,
                todoInfo = todoInfo,
                label = label,
                tagList = tagList,
                isPinned = isPinned,
                appleId = appleId,
                status = status,
                contentType = contentType,
                isLocalTranscript = isLocalTranscript,
                isLocalUpdateLanguage = isLocalUpdateLanguage,
            )
        } else {
            // The lookup signature is the ten property types followed by the Int mask and the
            // DefaultConstructorMarker, which is the shape Kotlin gives a constructor with default
            // arguments.
            val localConstructor: Constructor<UpdateCardReq> =
                this.constructorRef ?:
                UpdateCardReq::class.java.getDeclaredConstructor(TextInfoReq::class.java,
                    List::class.java, LabelUpdateReq::class.java, List::class.java,
                    Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                also { this.constructorRef = it }
            // This passes null in the marker slot, and the constructor uses the default for each
            // parameter whose mask bit is still set.
            return localConstructor.newInstance(textInfo, todoInfo, label, tagList, isPinned, appleId,
                status, contentType, isLocalTranscript, isLocalUpdateLanguage, mask0, null)
        }
    }

    /**
     * A null value is rejected rather than written as JSON null, so callers that need nullable
     * output wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateCardReq?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null, and whether those null pairs reach the
        // output depends on the writer's serializeNulls setting.
        writer.name("text_info")
        this.nullableTextInfoReqAdapter.toJson(writer, value_.textInfo)
        writer.name("todo_info")
        this.nullableListOfTodoInfoUpdateReqAdapter.toJson(writer, value_.todoInfo)
        writer.name("label")
        this.nullableLabelUpdateReqAdapter.toJson(writer, value_.label)
        writer.name("tag_list")
        this.nullableListOfTagUpdateReqAdapter.toJson(writer, value_.tagList)
        writer.name("is_pinned")
        this.nullableBooleanAdapter.toJson(writer, value_.isPinned)
        writer.name("apple_id")
        this.nullableStringAdapter.toJson(writer, value_.appleId)
        writer.name("status")
        this.nullableIntAdapter.toJson(writer, value_.status)
        writer.name("content_type")
        this.nullableIntAdapter.toJson(writer, value_.contentType)
        writer.name("is_local_transcript")
        this.nullableBooleanAdapter.toJson(writer, value_.isLocalTranscript)
        writer.name("is_local_update_language")
        this.nullableBooleanAdapter.toJson(writer, value_.isLocalUpdateLanguage)
        writer.endObject()
    }
}
