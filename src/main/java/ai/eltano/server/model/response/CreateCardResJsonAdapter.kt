package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateCardResJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCardRes>() {
    /**
     * Shared across calls and threads; set after the first reflective lookup and volatile so
     * readers see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<CreateCardRes>? = null
    /**
     * selectName returns positions in this list, so the when branches 0 to 10 depend on this exact
     * key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "category_id", "created_by", "is_pinned", "label_id", "tag_id_list", "text_info", "todo_info", "audio_info", "created_time", "updated_time")
    /**
     * Built from the primitive Int class and used for the three required ids; fromJson turns a
     * null result into an error rather than passing it on.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPinned")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "labelId")
    /**
     * The parameterized type List<Integer> lets Moshi supply a collection adapter for tag_id_list;
     * the list itself may be null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tagIdList")
    private val nullableCreateCardTextInfoAdapter: JsonAdapter<CreateCardTextInfo?> = moshi.adapter(CreateCardTextInfo::class.java, emptySet(), "textInfo")
    private val nullableCreateCardTodoInfoAdapter: JsonAdapter<CreateCardTodoInfo?> = moshi.adapter(CreateCardTodoInfo::class.java, emptySet(), "todoInfo")
    private val nullableCreateCardAudioInfoAdapter: JsonAdapter<CreateCardAudioInfo?> = moshi.adapter(CreateCardAudioInfo::class.java, emptySet(), "audioInfo")
    /**
     * One String adapter serves both created_time and updated_time.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "createdTime")

    override fun toJson(
        writer: JsonWriter,
        res: CreateCardRes?,
    ) {
        if (res == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, res.id)
        writer.name("category_id")
        intAdapter.toJson(writer, res.categoryId)
        writer.name("created_by")
        intAdapter.toJson(writer, res.createdBy)
        writer.name("is_pinned")
        // A false is_pinned is still written. Null values elsewhere may be dropped, depending on
        // the writer's serializeNulls setting.
        booleanAdapter.toJson(writer, res.isPinned)
        writer.name("label_id")
        nullableIntAdapter.toJson(writer, res.labelId)
        writer.name("tag_id_list")
        nullableListOfIntAdapter.toJson(writer, res.tagIdList)
        writer.name("text_info")
        nullableCreateCardTextInfoAdapter.toJson(writer, res.textInfo)
        writer.name("todo_info")
        nullableCreateCardTodoInfoAdapter.toJson(writer, res.todoInfo)
        writer.name("audio_info")
        nullableCreateCardAudioInfoAdapter.toJson(writer, res.audioInfo)
        writer.name("created_time")
        nullableStringAdapter.toJson(writer, res.createdTime)
        writer.name("updated_time")
        nullableStringAdapter.toJson(writer, res.updatedTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("CreateCardRes").append(')') }

    override fun fromJson(reader: JsonReader): CreateCardRes {
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        var id: Int? = null
        var categoryId: Int? = null
        var createdBy: Int? = null
        // Starts as false, the same value the class declares as its default, so an absent
        // is_pinned yields false on either construction path.
        var isPinned: Boolean = false
        var labelId: Int? = null
        var tagIdList: List<Int>? = null
        var textInfo: CreateCardTextInfo? = null
        var todoInfo: CreateCardTodoInfo? = null
        var audioInfo: CreateCardAudioInfo? = null
        var createdTime: String? = null
        var updatedTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required ids clear no mask bit: bits 0 to 2 stay set because those parameters
                // have no defaults, and their absence is caught after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> categoryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "category_id", reader)
                2 -> createdBy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdBy", "created_by", reader)
                3 -> {
                    // A JSON null for is_pinned fails here even though the property has a default,
                    // because only a missing key counts as absent.
                    isPinned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPinned", "is_pinned", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    labelId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    tagIdList = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    textInfo = nullableCreateCardTextInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    todoInfo = nullableCreateCardTodoInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    audioInfo = nullableCreateCardAudioInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    createdTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    updatedTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2041 is -1 minus 0x7F8, the bits 3 to 10 of all eight defaulted keys, so this path runs
        // only when each of them appeared. JSON holding only id, category_id, created_by and
        // is_pinned clears just bit 3, giving -9, and takes the reflective path.
        if (mask0 == -2041) {
            // The mask does not track required ids, so this fast path must still check each one.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (categoryId == null) {
                throw Util.missingProperty("categoryId", "category_id", reader)
            }
            if (createdBy == null) {
                throw Util.missingProperty("createdBy", "created_by", reader)
            }
            return CreateCardRes(
                                id = id,
                                categoryId = categoryId,
                                createdBy = createdBy,
                                isPinned = isPinned,
                                labelId = labelId,
                                tagIdList = tagIdList,
                                textInfo = textInfo,
                                todoInfo = todoInfo,
                                audioInfo = audioInfo,
                                createdTime = createdTime,
                                updatedTime = updatedTime,
                            )
        }
        // Some fields were absent: use the defaults constructor.
        val localConstructor: Constructor<CreateCardRes> = this.constructorRef
            ?: CreateCardRes::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                List::class.java,
                CreateCardTextInfo::class.java,
                CreateCardTodoInfo::class.java,
                CreateCardAudioInfo::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Required ids are checked inline before the call. Defaulted parameters whose bit is still
        // set take the class's false or null defaults, whatever local value is passed.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            categoryId ?: throw Util.missingProperty("categoryId", "category_id", reader),
            createdBy ?: throw Util.missingProperty("createdBy", "created_by", reader),
            isPinned,
            labelId,
            tagIdList,
            textInfo,
            todoInfo,
            audioInfo,
            createdTime,
            updatedTime,
            mask0,
            null,
        )
    }
}
