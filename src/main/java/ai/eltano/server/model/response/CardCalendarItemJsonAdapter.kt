/*
 * Converts CardCalendarItem objects to and from JSON objects whose snake_case keys map to the
 * item's fourteen properties. Each key is handled by a Moshi adapter obtained once in the
 * constructor, and fromJson records in a bit mask which optional keys appeared. When every
 * optional key appeared it calls the primary constructor. Otherwise it looks up the Kotlin
 * defaults constructor once by reflection, caches it in a volatile field, and passes it the mask
 * so that constructor fills the absent properties. toJson writes the keys in the same order as the
 * options list.
 */
package ai.eltano.server.model.response

import ai.eltano.server.model.CategoryInfo
import ai.eltano.server.model.LabelInfo
import ai.eltano.server.model.TagInfo
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.TodoInfo
import ai.eltano.websocket.model.AudioInfo
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CardCalendarItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardCalendarItem>() {
    /**
     * Key order matters: selectName returns a key's index in this list, and the when branches and
     * mask bits in fromJson follow that index; for example, title is index 1 and bit 0x2, and
     * text_info is index 13 and bit 0x2000.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "title",
            "category",
            "label",
            "tag_list",
            "todo_info",
            "image_info_list",
            "is_pinned",
            "apple_id",
            "created_time",
            "updated_time",
            "calendar_dates",
            "audio_info",
            "text_info",
        )

    /**
     * Primitive int adapter for the required id; fromJson still checks its result for null and
     * reports id as unexpectedly null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * One adapter instance is reused for all four string keys: title, apple_id, created_time and
     * updated_time.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableCategoryInfoAdapter: JsonAdapter<CategoryInfo?> =
        moshi.adapter(CategoryInfo::class.java, emptySet(), "category")

    private val nullableLabelInfoAdapter: JsonAdapter<LabelInfo?> =
        moshi.adapter(LabelInfo::class.java, emptySet(), "label")

    private val nullableListOfTagInfoAdapter: JsonAdapter<List<TagInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TagInfo::class.java),
            emptySet(),
            "tagList",
        )

    private val nullableTodoInfoAdapter: JsonAdapter<TodoInfo?> =
        moshi.adapter(TodoInfo::class.java, emptySet(), "todoInfo")

    /**
     * The elements of image_info_list have no declared type, so Moshi decodes each one to its
     * generic form, such as a Map, List, String, Double or Boolean.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(),
            "imageInfoList",
        )

    /**
     * Uses a boxed Boolean so a JSON null for is_pinned can be held as null instead of false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPinned")

    private val nullableListOfCalendarDateAdapter: JsonAdapter<List<CalendarDate>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CalendarDate::class.java),
            emptySet(),
            "calendarDates",
        )

    private val nullableAudioInfoAdapter: JsonAdapter<AudioInfo?> =
        moshi.adapter(AudioInfo::class.java, emptySet(), "audioInfo")

    private val nullableTextInfoAdapter: JsonAdapter<TextInfo?> =
        moshi.adapter(TextInfo::class.java, emptySet(), "textInfo")

    /**
     * Cached reflective handle to the defaults constructor; it is volatile so a lookup made on one
     * thread is visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CardCalendarItem>? = null

    /**
     * The capacity of 38 equals the length of the text produced,
     * GeneratedJsonAdapter(CardCalendarItem).
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("CardCalendarItem").append(')') }

    override fun fromJson(reader: JsonReader): CardCalendarItem {
        // Every local starts as null; for id that marks it as missing, but for the optional fields
        // the mask, not the null, decides whether defaults apply.
        var id: Int? = null
        var title: String? = null
        var category: CategoryInfo? = null
        var label: LabelInfo? = null
        var tagList: List<TagInfo>? = null
        var todoInfo: TodoInfo? = null
        var imageInfoList: List<Any>? = null
        var isPinned: Boolean? = null
        var appleId: String? = null
        var createdTime: String? = null
        var updatedTime: String? = null
        var calendarDates: List<CalendarDate>? = null
        var audioInfo: AudioInfo? = null
        var textInfo: TextInfo? = null

        // Each cleared bit marks an optional constructor parameter that was present in the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // This is the key's index in options, or -1 for a key not in that list, which is
            // skipped together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for the required id fails here and names both the
                    // property and the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                // Reading a key clears its bit even when the value is JSON null, so an explicit
                // null reaches the constructor as null rather than being replaced.
                1 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { category = nullableCategoryInfoAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { label = nullableLabelInfoAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { tagList = nullableListOfTagInfoAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { todoInfo = nullableTodoInfoAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { imageInfoList = nullableListOfAnyAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> { isPinned = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x80.inv() }
                8 -> { appleId = nullableStringAdapter.fromJson(reader); mask = mask and 0x100.inv() }
                9 -> { createdTime = nullableStringAdapter.fromJson(reader); mask = mask and 0x200.inv() }
                10 -> { updatedTime = nullableStringAdapter.fromJson(reader); mask = mask and 0x400.inv() }
                11 -> { calendarDates = nullableListOfCalendarDateAdapter.fromJson(reader); mask = mask and 0x800.inv() }
                12 -> { audioInfo = nullableAudioInfoAdapter.fromJson(reader); mask = mask and 0x1000.inv() }
                13 -> { textInfo = nullableTextInfoAdapter.fromJson(reader); mask = mask and 0x2000.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // All optional parameters were read, so the primary constructor can be used directly.
        if (mask == 0xffffc001.toInt()) {
            // Example: with all fourteen keys present, bits 0x2 through 0x2000 (0x3FFE together)
            // are cleared from -1, which gives 0xFFFFC001; bit 0 stays set because id never
            // touches the mask. A missing id is only reported here, after the whole object has
            // been read.
            if (id == null) throw Util.missingProperty("id", "id", reader)
            return CardCalendarItem(id, title, category, label, tagList, todoInfo, imageInfoList, isPinned, appleId, createdTime, updatedTime, calendarDates, audioInfo, textInfo)
        } else {
            // Otherwise go through the synthetic defaults constructor so missing values get their defaults.
            var localConstructor: Constructor<CardCalendarItem>? = constructorRef
            // The first call that needs defaults looks the constructor up; later calls reuse
            // constructorRef.
            if (localConstructor == null) {
                // The parameters are the fourteen property types followed by the int mask and the
                // marker type that Kotlin adds to a defaults constructor; if these do not match
                // CardCalendarItem's constructor, the lookup throws NoSuchMethodException.
                localConstructor = CardCalendarItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, CategoryInfo::class.java, LabelInfo::class.java, List::class.java, TodoInfo::class.java, List::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, List::class.java, AudioInfo::class.java, TextInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            if (id == null) throw Util.missingProperty("id", "id", reader)
            // Example: if only id and title were sent, only 0x2 is cleared, so bits 0x4 through
            // 0x2000 stay set and the constructor supplies those twelve parameters itself; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(*arrayOf(id, title, category, label, tagList, todoInfo, imageInfoList, isPinned, appleId, createdTime, updatedTime, calendarDates, audioInfo, textInfo, mask, null))
        }
    }

    /**
     * Writes the keys in options order; whether null-valued properties appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: CardCalendarItem?,
    ) {
        // A null item is refused rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("category")
        nullableCategoryInfoAdapter.toJson(writer, value_.category)
        writer.name("label")
        nullableLabelInfoAdapter.toJson(writer, value_.label)
        writer.name("tag_list")
        nullableListOfTagInfoAdapter.toJson(writer, value_.tagList)
        writer.name("todo_info")
        nullableTodoInfoAdapter.toJson(writer, value_.todoInfo)
        writer.name("image_info_list")
        nullableListOfAnyAdapter.toJson(writer, value_.imageInfoList)
        writer.name("is_pinned")
        nullableBooleanAdapter.toJson(writer, value_.isPinned)
        writer.name("apple_id")
        nullableStringAdapter.toJson(writer, value_.appleId)
        writer.name("created_time")
        nullableStringAdapter.toJson(writer, value_.createdTime)
        writer.name("updated_time")
        nullableStringAdapter.toJson(writer, value_.updatedTime)
        writer.name("calendar_dates")
        nullableListOfCalendarDateAdapter.toJson(writer, value_.calendarDates)
        writer.name("audio_info")
        nullableAudioInfoAdapter.toJson(writer, value_.audioInfo)
        writer.name("text_info")
        nullableTextInfoAdapter.toJson(writer, value_.textInfo)
        writer.endObject()
    }
}
