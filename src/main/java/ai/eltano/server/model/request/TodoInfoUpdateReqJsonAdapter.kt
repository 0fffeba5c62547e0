package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TodoInfoUpdateReqJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TodoInfoUpdateReq>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson and the bit each branch clears; for example "id" is 0 and clears 0x1,
     * and "sort_order" is 16 and clears 0x10000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "parent_id",
        "reminder_time",
        "is_completed",
        "start_time",
        "end_time",
        "duration_unit",
        "reminder_unit",
        "reminder_type",
        "repeat_type",
        "repeat_interval",
        "repeat_value",
        "time_zone",
        "is_allday",
        "is_deleted",
        "sort_order",
    )

    /**
     * Shared by id, parent_id and repeat_interval; the last argument only labels the adapter in
     * Moshi's error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * Used for every String property, from name through time_zone.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCompleted")

    /**
     * Moshi reads the list elements with its untyped Object adapter, so JSON numbers arrive as
     * Double (2 becomes 2.0) and JSON objects arrive as maps.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
            emptySet(),
            "repeatValue")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "sortOrder")

    /**
     * Caches the reflective defaults constructor, which is filled on the first read that lacks any
     * key. Volatile makes a lookup done on one thread visible to the others; two threads racing
     * here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TodoInfoUpdateReq>? = null

    /**
     * The capacity 39 is the exact length of the built text: 21 characters of prefix, 17 for the
     * class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TodoInfoUpdateReq").append(')') }

    /**
     * A key that is present clears its bit even when its value is JSON null, so an explicit null
     * sets the property to null, while an absent key leaves it to the declared default. A repeated
     * key overwrites the earlier value.
     */
    public override fun fromJson(reader: JsonReader): TodoInfoUpdateReq {
        // Each cleared bit marks a defaulted property that was read from the JSON.
        var mask0 = -1
        // Every local starts as null, so a null value alone cannot show whether its key was seen;
        // only mask0 records that.
        var id: Int? = null
        var name: String? = null
        var parentId: Int? = null
        var reminderTime: String? = null
        var isCompleted: Boolean? = null
        var startTime: String? = null
        var endTime: String? = null
        var durationUnit: String? = null
        var reminderUnit: String? = null
        var reminderType: String? = null
        var repeatType: String? = null
        var repeatInterval: Int? = null
        var repeatValue: List<Any>? = null
        var timeZone: String? = null
        var isAllday: Boolean? = null
        var isDeleted: Boolean? = null
        var sortOrder: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    parentId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    reminderTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    isCompleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    durationUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    reminderUnit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    reminderType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    repeatType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    repeatInterval = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    repeatValue = nullableListOfAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    timeZone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    isAllday = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    sortOrder = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        reader.endObject()
        // -131072 equals ~0x1FFFF, which means all seventeen low bits are cleared and every key
        // appeared, so the direct constructor is used and reflection is avoided. For example, JSON
        // holding only id and name gives mask0 = -1 and ~0x1 and ~0x2 = -4, which fails this test.
        if (mask0 == -131072) {
            return TodoInfoUpdateReq(
                id = id,
                name = name,
                parentId = parentId,
                reminderTime = reminderTime,
                isCompleted = isCompleted,
                startTime = startTime,
                endTime = endTime,
                durationUnit = durationUnit,
                reminderUnit = reminderUnit,
                reminderType = reminderType,
                repeatType = repeatType,
                repeatInterval = repeatInterval,
                repeatValue = repeatValue,
                timeZone = timeZone,
                isAllday = isAllday,
                isDeleted = isDeleted,
                sortOrder = sortOrder
            )
        }
        // Missing properties are filled in by the synthetic defaults constructor.
        val localConstructor: Constructor<TodoInfoUpdateReq> = this.constructorRef
            ?: TodoInfoUpdateReq::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments must match the parameter list looked up above: the seventeen values in
        // declaration order, then mask0 for the primitive int slot, then null for the marker slot.
        // Bits still set in mask0 make the constructor ignore the passed null and use the default
        // instead; for example, -4 keeps the read id and name and defaults the other fifteen
        // properties.
        return localConstructor.newInstance(
            id,
            name,
            parentId,
            reminderTime,
            isCompleted,
            startTime,
            endTime,
            durationUnit,
            reminderUnit,
            reminderType,
            repeatType,
            repeatInterval,
            repeatValue,
            timeZone,
            isAllday,
            isDeleted,
            sortOrder,
            mask0,
            null
        )
    }

    /**
     * Null properties go through the nullable adapters, so whether their keys appear in the output
     * depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value: TodoInfoUpdateReq?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order and spelling as in options, so when every key is
        // emitted, reading the output back clears all seventeen bits and takes the
        // direct-constructor path.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("parent_id")
        nullableIntAdapter.toJson(writer, value.parentId)
        writer.name("reminder_time")
        nullableStringAdapter.toJson(writer, value.reminderTime)
        writer.name("is_completed")
        nullableBooleanAdapter.toJson(writer, value.isCompleted)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.name("duration_unit")
        nullableStringAdapter.toJson(writer, value.durationUnit)
        writer.name("reminder_unit")
        nullableStringAdapter.toJson(writer, value.reminderUnit)
        writer.name("reminder_type")
        nullableStringAdapter.toJson(writer, value.reminderType)
        writer.name("repeat_type")
        nullableStringAdapter.toJson(writer, value.repeatType)
        writer.name("repeat_interval")
        nullableIntAdapter.toJson(writer, value.repeatInterval)
        writer.name("repeat_value")
        nullableListOfAnyAdapter.toJson(writer, value.repeatValue)
        writer.name("time_zone")
        nullableStringAdapter.toJson(writer, value.timeZone)
        writer.name("is_allday")
        nullableBooleanAdapter.toJson(writer, value.isAllday)
        writer.name("is_deleted")
        nullableBooleanAdapter.toJson(writer, value.isDeleted)
        writer.name("sort_order")
        nullableLongAdapter.toJson(writer, value.sortOrder)
        writer.endObject()
    }
}
