package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TodoInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TodoInfo>() {
    /**
     * The positions here are the indices that selectName returns and that the when branches in
     * fromJson switch on, so inserting or reordering a name must be matched by renumbering those
     * branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "name",
        "start_time",
        "end_time",
        "duration_unit",
        "reminder_time",
        "reminder_unit",
        "is_allday",
        "repeat_type",
        "repeat_interval",
        "repeat_value",
        "is_completed",
        "sort_order",
        "children")

    /**
     * Built for the primitive int type because id is not nullable; the other numeric and boolean
     * fields use the boxed javaObjectType so they can hold null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAllday")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "repeatInterval")

    /**
     * Elements are typed Any, so Moshi's object adapter decides their runtime types: a JSON array
     * [1, 3] arrives as the Doubles 1.0 and 3.0, and JSON objects arrive as maps.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Any::class.java),
            emptySet(), "repeatValue")

    /**
     * Each child is delegated to whatever adapter Moshi provides for SubTaskItem.
     */
    private val nullableListOfSubTaskItemAdapter: JsonAdapter<List<SubTaskItem>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, SubTaskItem::class.java),
            emptySet(), "children")

    // Cached constructor taking the default-parameter mask, used when some properties were absent
    @Volatile
    private var constructorRef: Constructor<TodoInfo>? = null

    /**
     * Keys may arrive in any order and may repeat, and the last value for a key is kept. A missing
     * id raises missingProperty, while a missing optional key leaves its property at the declared
     * null default.
     */
    override fun fromJson(reader: JsonReader): TodoInfo {
        var localId: Int? = null
        var localName: String? = null
        var localStartTime: String? = null
        var localEndTime: String? = null
        var localDurationUnit: String? = null
        var localReminderTime: String? = null
        var localReminderUnit: String? = null
        var localIsAllday: Boolean? = null
        var localRepeatType: String? = null
        var localRepeatInterval: Int? = null
        var localRepeatValue: List<Any>? = null
        var localIsCompleted: Boolean? = null
        var localSortOrder: Int? = null
        var localChildren: List<SubTaskItem>? = null
        // Starts with all bits set; bit i means constructor parameter i still needs its default,
        // and each branch below clears its bit once the key is read, even when the value is JSON
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 ->
                {
                    // id clears no mask bit because it has no default; its presence is checked
                    // after the loop instead.
                    localId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
            1 -> {
                    localName = nullableStringAdapter.fromJson(reader)
                    // Example: 0xfffffffd is every bit except bit 1, so reading name turns -1 into
                    // 0xfffffffd and marks parameter 1 as supplied.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            2 -> {
                    localStartTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            3 -> {
                    localEndTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            4 -> {
                    localDurationUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            5 -> {
                    localReminderTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            6 -> {
                    localReminderUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            7 -> {
                    localIsAllday = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            8 -> {
                    localRepeatType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            9 -> {
                    localRepeatInterval = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            10 -> {
                    localRepeatValue = nullableListOfAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            11 -> {
                    localIsCompleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
            12 -> {
                    localSortOrder = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
            13 -> {
                    localChildren = nullableListOfSubTaskItemAdapter.fromJson(reader)
                    // children is parameter 13, the highest bit this adapter uses.
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // skipName has to come first because selectName leaves an unmatched name
                    // unconsumed; skipValue then discards the whole value, including nested arrays
                    // or objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffc001 has bits 1 to 13 cleared, which happens only when all thirteen optional keys
        // were read. If only sort_order was absent, bit 12 stays set, the mask becomes 0xffffd001,
        // and the else branch runs.
        if (mask0 == 0xffffc001.toInt()) {
            return TodoInfo(
                id = localId ?: throw Util.missingProperty("id", "id", reader),
                name = localName as String?,
                startTime = localStartTime as String?,
                endTime = localEndTime as String?,
                durationUnit = localDurationUnit as String?,
                reminderTime = localReminderTime as String?,
                reminderUnit = localReminderUnit as String?,
                isAllday = localIsAllday as Boolean?,
                repeatType = localRepeatType as String?,
                repeatInterval = localRepeatInterval as Int?,
                repeatValue = localRepeatValue as List<Any>?,
                isCompleted = localIsCompleted as Boolean?,
                sortOrder = localSortOrder as Int?,
                children = localChildren as List<SubTaskItem>?
            )
        } else {
            // Uses Kotlin's synthetic constructor, which takes every parameter plus the int mask
            // and a marker, and substitutes the declared default for each parameter whose bit is
            // still set. It is looked up once and then kept in constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TodoInfo> = this.constructorRef ?:
                    TodoInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, String::class.java,
                Int::class.javaObjectType, List::class.java, Boolean::class.javaObjectType,
                Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            // Arguments follow declaration order; the nulls passed for absent keys are replaced by
            // their defaults because of the mask, and the final null fills the marker slot.
            return localConstructor.newInstance(localId ?:
                    throw Util.missingProperty("id", "id", reader),
                localName,
                localStartTime,
                localEndTime,
                localDurationUnit,
                localReminderTime,
                localReminderUnit,
                localIsAllday,
                localRepeatType,
                localRepeatInterval,
                localRepeatValue,
                localIsCompleted,
                localSortOrder,
                localChildren,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under its JSON name in declaration order and passes nulls to the
     * writer as well; whether a null key appears in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TodoInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value_.startTime)

        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value_.endTime)

        writer.name("duration_unit")
        nullableStringAdapter.toJson(writer, value_.durationUnit)

        writer.name("reminder_time")
        nullableStringAdapter.toJson(writer, value_.reminderTime)

        writer.name("reminder_unit")
        nullableStringAdapter.toJson(writer, value_.reminderUnit)

        writer.name("is_allday")
        nullableBooleanAdapter.toJson(writer, value_.isAllday)

        writer.name("repeat_type")
        nullableStringAdapter.toJson(writer, value_.repeatType)

        writer.name("repeat_interval")
        nullableIntAdapter.toJson(writer, value_.repeatInterval)

        writer.name("repeat_value")
        nullableListOfAnyAdapter.toJson(writer, value_.repeatValue)

        writer.name("is_completed")
        nullableBooleanAdapter.toJson(writer, value_.isCompleted)

        writer.name("sort_order")
        nullableIntAdapter.toJson(writer, value_.sortOrder)

        writer.name("children")
        nullableListOfSubTaskItemAdapter.toJson(writer, value_.children)

        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("TodoInfo").append(')') }
}
