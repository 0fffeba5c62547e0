/*
 * Converts CreateCardReq to and from a JSON object with eight snake_case keys, passing each value
 * to a per-type adapter that Moshi supplies at construction. toJson writes every key in a fixed
 * order. fromJson reads keys in any order into locals, skips unknown ones, and records in a
 * bitmask which optional keys appeared. When all six optional keys appeared it calls the primary
 * constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor, found by
 * reflection and cached, so absent keys get CreateCardReq's declared defaults.
 */
package ai.eltano.server.model.request

import ai.eltano.ui.component.ComposeUtils
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreateCardReqJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCardReq>() {

    /**
     * This order is what selectName relies on: index 0 is category_id through index 7 for
     * audio_info, matching the when branches in fromJson, so reordering one without the other
     * assigns values to the wrong fields.
     */
    private val options = Options.of(
        "category_id",
        "created_by",
        "is_pinned",
        "tag_id",
        "tag_id_list",
        "text_info",
        "todo_info",
        "audio_info",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "categoryId")

    /**
     * The boxed Boolean type lets this adapter return null, so an explicit JSON null for is_pinned
     * is kept as null rather than replaced by the false default.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPinned")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tagId")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tagIdList")

    private val nullableCreateTextInfoAdapter: JsonAdapter<CreateTextInfo?> =
        moshi.adapter(CreateTextInfo::class.java, emptySet(), "textInfo")

    private val nullableCreateTodoInfoAdapter: JsonAdapter<CreateTodoInfo?> =
        moshi.adapter(CreateTodoInfo::class.java, emptySet(), "todoInfo")

    private val nullableCreateAudioInfoAdapter: JsonAdapter<CreateAudioInfo?> =
        moshi.adapter(CreateAudioInfo::class.java, emptySet(), "audioInfo")

    @Volatile
    private var constructorRef: Constructor<CreateCardReq>? = null

    /**
     * Emits all eight keys in declaration order even when a value is null; whether null entries
     * reach the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: CreateCardReq?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("category_id")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("created_by")
        intAdapter.toJson(writer, value.createdBy)
        writer.name("is_pinned")
        nullableBooleanAdapter.toJson(writer, value.isPinned)
        writer.name("tag_id")
        nullableIntAdapter.toJson(writer, value.tagId)
        writer.name("tag_id_list")
        nullableListOfIntAdapter.toJson(writer, value.tagIdList)
        writer.name("text_info")
        nullableCreateTextInfoAdapter.toJson(writer, value.textInfo)
        writer.name("todo_info")
        nullableCreateTodoInfoAdapter.toJson(writer, value.todoInfo)
        writer.name("audio_info")
        nullableCreateAudioInfoAdapter.toJson(writer, value.audioInfo)
        writer.endObject()
    }

    /**
     * 35 is the length of the label string passed alongside it.
     */
    override fun toString(): String =
        ComposeUtils.buildWithCapacity(35, "GeneratedJsonAdapter(CreateCardReq)")

    override fun fromJson(reader: JsonReader): CreateCardReq {
        reader.beginObject()

        var categoryId: Int? = null
        var createdBy: Int? = null
        var isPinned: Boolean? = null
        var tagId: Int? = null
        var tagIdList: List<Int>? = null
        var textInfo: CreateTextInfo? = null
        var todoInfo: CreateTodoInfo? = null
        var audioInfo: CreateAudioInfo? = null
        // Starts with every bit set, and reading an optional key clears its bit, from bit 2 for
        // is_pinned up to bit 7 for audio_info; bits 0 and 1 are never cleared. Example: a body
        // with only category_id, created_by and tag_id clears bit 3 alone, leaving 0xFFFFFFF7.
        var mask = -1

        while (reader.hasNext()) {
            // selectName returns the options index of the next key, or -1 for an unlisted name,
            // whose value is then skipped. If a key repeats, the later value overwrites the
            // earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // For a required field, a null result is rejected here with unexpectedNull
                    // rather than stored, so an explicit null and an absent key give different
                    // errors.
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("categoryId", "category_id", reader)
                    }
                    categoryId = value
                    continue
                }
                1 -> {
                    val value = intAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("createdBy", "created_by", reader)
                    }
                    createdBy = value
                    continue
                }
                2 -> {
                    // The bit is cleared whenever the key is present, even with a null value, so
                    // present-but-null yields null while absent yields the declared default.
                    isPinned = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                    continue
                }
                3 -> {
                    tagId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                    continue
                }
                4 -> {
                    tagIdList = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                    continue
                }
                5 -> {
                    textInfo = nullableCreateTextInfoAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                    continue
                }
                6 -> {
                    todoInfo = nullableCreateTodoInfoAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                    continue
                }
                7 -> {
                    audioInfo = nullableCreateAudioInfoAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                    continue
                }
            }
        }

        // After the loop, the comparison with 0xFFFFFF03, which is -1 with bits 2 through 7
        // cleared, selects the direct constructor only when all six optional keys were read.
        reader.endObject()

        // Every optional property was read, so no defaults are needed.
        if (mask == 0xFFFFFF03.toInt()) {
            // Required keys can only be checked once the whole object is consumed, so an absent
            // category_id or created_by throws missingProperty on either path.
            val resolvedCategoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader)
            val resolvedCreatedBy = createdBy ?: throw Util.missingProperty("createdBy", "created_by", reader)
            return CreateCardReq(
                categoryId = resolvedCategoryId,
                createdBy = resolvedCreatedBy,
                isPinned = isPinned,
                tagId = tagId,
                tagIdList = tagIdList,
                textInfo = textInfo,
                todoInfo = todoInfo,
                audioInfo = audioInfo,
            )
        }

        // Missing properties take their defaults through the synthetic defaults constructor.
        val ctor = constructorRef ?: CreateCardReq::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType!!,
            Int::class.javaPrimitiveType!!,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            List::class.java,
            CreateTextInfo::class.java,
            CreateTodoInfo::class.java,
            CreateAudioInfo::class.java,
            Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        val resolvedCategoryId = categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader)
        val resolvedCreatedBy = createdBy ?: throw Util.missingProperty("createdBy", "created_by", reader)
        // The defaults constructor takes the eight values, then the mask, whose still-set bits
        // mark parameters to replace with their defaults, then null for the marker parameter. In
        // the 0xFFFFFFF7 example, isPinned becomes false and the other optionals null, while tagId
        // keeps its parsed value.
        return ctor.newInstance(
            resolvedCategoryId,
            resolvedCreatedBy,
            isPinned,
            tagId,
            tagIdList,
            textInfo,
            todoInfo,
            audioInfo,
            mask,
            null,
        )
    }
}
