/*
 * Converts UpdateCardTaskItem to and from JSON with Moshi, mapping snake_case keys to its seven
 * properties. fromJson walks the object once, storing each value in a local and clearing a bit in
 * mask0 for each optional parameter it sees. Afterward it either calls the primary constructor or,
 * when any optional key was absent, calls the synthetic defaults constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes all seven names in a fixed order through
 * the same per-type adapters.
 */
package ai.eltano.server.model.request

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateCardTaskItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateCardTaskItem>() {
    /**
     * Order matters: selectName returns the index into this list, and the when branches in
     * fromJson are keyed by those indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "text_info", "todo_info", "category_id", "label", "is_pinned", "client_time_zone")

    /**
     * Non-null adapter: id is the only property whose null or absence makes fromJson throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    private val nullableTextInfoReqAdapter: JsonAdapter<TextInfoReq?> = moshi.adapter(TextInfoReq::class.java,
            emptySet(), "textInfo")

    private val nullableListOfTodoInfoUpdateReqAdapter: JsonAdapter<List<TodoInfoUpdateReq>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TodoInfoUpdateReq::class.java),
            emptySet(), "todoInfo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "categoryId")

    private val nullableLabelUpdateReqAdapter: JsonAdapter<LabelUpdateReq?> =
        moshi.adapter(LabelUpdateReq::class.java, emptySet(), "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isPinned")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "clientTimeZone")

    /**
     * Caches the defaults constructor; volatile so a value stored by one thread is seen by others,
     * though concurrent first calls may each look it up before one stores it.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateCardTaskItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UpdateCardTaskItem)"

    override fun fromJson(reader: JsonReader): UpdateCardTaskItem {
        reader.beginObject()
        // Bit n stands for constructor parameter n, and all bits start set, meaning "use the
        // default". A bit is cleared once its key is read, even when the value is JSON null, so an
        // explicit null replaces the default. Bit 0 (id) is never cleared.
        var mask0 = -1
        var id: Int? = null
        var textInfo: TextInfoReq? = null
        var todoInfo: List<TodoInfoUpdateReq>? = null
        var categoryId: Int? = null
        var label: LabelUpdateReq? = null
        var isPinned: Boolean? = null
        var clientTimeZone: String? = null
        // A key that appears twice is read twice, and the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result throws at once, naming both the Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> {
                    textInfo = nullableTextInfoReqAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    todoInfo = nullableListOfTodoInfoUpdateReqAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    categoryId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    label = nullableLabelUpdateReqAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    isPinned = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    clientTimeZone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -127 is -1 with bits 1 through 6 cleared (~126), meaning every optional key was present.
        // If only "label" is missing, bit 4 stays set, giving -111, and the reflective path below
        // is taken.
        if (mask0 == -127) {
            // Every parameter with a default was read, so the constructor is called directly
            return UpdateCardTaskItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                textInfo = textInfo,
                todoInfo = todoInfo,
                categoryId = categoryId,
                label = label,
                isPinned = isPinned,
                clientTimeZone = clientTimeZone
            )
        }
        // Missing values take their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<UpdateCardTaskItem> = this.constructorRef
            ?: UpdateCardTaskItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                TextInfoReq::class.java,
                List::class.java,
                Int::class.javaObjectType,
                LabelUpdateReq::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask tells the synthetic constructor which parameters to replace with defaults; the
        // trailing null fills the marker parameter. A missing id throws here, after the
        // constructor lookup has already run.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            textInfo,
            todoInfo,
            categoryId,
            label,
            isPinned,
            clientTimeZone,
            mask0,
            null
        )
    }

    /**
     * Nulls are passed to the nullable adapters as they are; under Moshi's default writer settings
     * a null value drops its name too, unless serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value_: UpdateCardTaskItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("text_info")
        nullableTextInfoReqAdapter.toJson(writer, value_.textInfo)

        writer.name("todo_info")
        nullableListOfTodoInfoUpdateReqAdapter.toJson(writer, value_.todoInfo)

        writer.name("category_id")
        nullableIntAdapter.toJson(writer, value_.categoryId)

        writer.name("label")
        nullableLabelUpdateReqAdapter.toJson(writer, value_.label)

        writer.name("is_pinned")
        nullableBooleanAdapter.toJson(writer, value_.isPinned)

        writer.name("client_time_zone")
        nullableStringAdapter.toJson(writer, value_.clientTimeZone)

        writer.endObject()
    }
}
