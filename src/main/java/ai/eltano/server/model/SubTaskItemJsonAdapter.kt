/*
 * Converts SubTaskItem to and from a JSON object with seven keys, using one delegate adapter per
 * value type. Writing emits all keys in a fixed order. Reading clears a mask bit for each optional
 * key it sees, skips unknown keys and requires id on both construction paths. When all six
 * optional keys are present, the primary constructor is used. Otherwise the cached
 * default-arguments constructor reads the mask and supplies defaults for the missing keys.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubTaskItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubTaskItem>() {
    /**
     * Key index i matches branch i in fromJson and mask bit i; id at index 0 never touches the
     * mask because it has no default.
     */
    private val options: Options = Options.of(
        "id",
        "name",
        "start_time",
        "end_time",
        "reminder_time",
        "is_completed",
        "sort_order",
    )

    /**
     * This is a primitive int adapter, so the written id is never null; a null id on input is
     * refused below.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCompleted")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "sortOrder")

    /**
     * Cached once found; if two threads race, each only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SubTaskItem>? = null

    override fun toJson(writer: JsonWriter, value: SubTaskItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.name("reminder_time")
        nullableStringAdapter.toJson(writer, value.reminderTime)
        writer.name("is_completed")
        nullableBooleanAdapter.toJson(writer, value.isCompleted)
        writer.name("sort_order")
        nullableLongAdapter.toJson(writer, value.sortOrder)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SubTaskItem {
        var id: Int? = null
        var name: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var reminderTime: String? = null
        var isCompleted: Boolean? = null
        var sortOrder: Long? = null

        // Each bit left set marks a parameter that takes its default value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for id fails immediately, naming the property and
                        // the reader's path.
                        throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader
                        )
                    }
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    reminderTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    isCompleted = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    sortOrder = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                -1 -> {
                    // Both the name and the value are skipped, so the next hasNext call starts at
                    // a key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFF81 is -1 with bits 1 to 6 cleared; bit 0 stays set because id never clears it.
        // For example, a body lacking sort_order keeps bit 6 set, giving 0xFFFFFFC1 and the
        // reflective path.
        return if (mask == 0xFFFFFF81.toInt()) {
            SubTaskItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                startTime = startTime,
                endTime = endTime,
                reminderTime = reminderTime,
                isCompleted = isCompleted,
                sortOrder = sortOrder,
            )
        } else {
            // This signature matches the synthetic constructor: a primitive int id, the six
            // optional types, then the Int mask and the marker.
            val ctor = constructorRef ?: SubTaskItem::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // A missing id is also rejected on this path, so the mask defaults never cover the id.
            ctor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                startTime,
                endTime,
                reminderTime,
                isCompleted,
                sortOrder,
                mask,
                null
            )
        }
    }

    /**
     * 33 equals the length of the returned label.
     */
    override fun toString(): String = ComponentHelper.buildWithCapacity(33, "GeneratedJsonAdapter(SubTaskItem)")
}
