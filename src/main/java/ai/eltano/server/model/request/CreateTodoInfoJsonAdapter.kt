/*
 * Converts between JSON objects and CreateTodoInfo, including nested children lists. fromJson
 * matches each key against a fixed option table and decodes the value with a delegate adapter for
 * its type. It also clears one bit for each optional key it sees, and the final mask decides
 * whether the plain constructor or Kotlin's defaults constructor builds the result. The required
 * name is checked twice: a JSON null fails while reading, and an absent key fails at construction.
 * toJson writes every key in declaration order.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateTodoInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CreateTodoInfo>() {

    /**
     * The position of each key here is the index selectName returns and also the bit it clears in
     * mask0: index n clears bit n. Adding a property means extending this list, the when branches,
     * the mask constant and the reflective parameter types together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "children", "start_time",
      "end_time", "reminder_time", "reminder_type", "repeat_type", "repeat_interval",
      "repeat_value", "time_zone", "is_allday")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

    /**
     * List elements are decoded and encoded by Moshi's adapter for CreateTodoInfo, so children can
     * nest recursively.
     */
    private val nullableListOfCreateTodoInfoAdapter: JsonAdapter<List<CreateTodoInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CreateTodoInfo::class.java),
      emptySet(), "children")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "repeatInterval")

    /**
     * Elements of repeat_value go through Moshi's adapter for Any, which yields Double for numbers
     * and String, Boolean, Map or List otherwise, so callers cannot rely on integer element types.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java),
      emptySet(), "repeatValue")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAllday")

    @Volatile
    private var constructorRef: Constructor<CreateTodoInfo>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CreateTodoInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateTodoInfo {
        var name: String? = null
        var children: List<CreateTodoInfo>? = null
        var startTime: String? = null
        var endTime: String? = null
        var reminderTime: String? = null
        var reminderType: String? = null
        var repeatType: String? = null
        var repeatInterval: Int? = null
        var repeatValue: List<Any>? = null
        var timeZone: String? = null
        var isAllday: Boolean? = null
        // All bits start set. name (bit 0) has no default and never clears its bit, while keys 1
        // to 10 clear theirs when read, even if the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for name throws here, rather than waiting for the missing-key
                    // check after the loop.
                    name = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    children = nullableListOfCreateTodoInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    reminderTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    reminderType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    repeatType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    repeatInterval = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    repeatValue = nullableListOfAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    timeZone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    isAllday = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffff801 is -1 with bits 1 through 10 cleared, meaning every optional key was present.
        // Example: {"name":"a","start_time":"x"} leaves mask0 at 0xfffffffb, so the reflective
        // branch runs and the nine unseen properties take their null defaults.
        return if (mask0 == 0xfffff801.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CreateTodoInfo(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                children = children,
                startTime = startTime,
                endTime = endTime,
                reminderTime = reminderTime,
                reminderType = reminderType,
                repeatType = repeatType,
                repeatInterval = repeatInterval,
                repeatValue = repeatValue,
                timeZone = timeZone,
                isAllday = isAllday
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateTodoInfo> = this.constructorRef ?:
              CreateTodoInfo::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaObjectType,
                List::class.java, String::class.java, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The arguments must line up with the parameter types looked up above: eleven property
            // values, the mask whose set bits mark parameters to default, then null for the
            // marker. Bit 0 stays set, but it has no effect because name has no default and is
            // always supplied.
            localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                children,
                startTime,
                endTime,
                reminderTime,
                reminderType,
                repeatType,
                repeatInterval,
                repeatValue,
                timeZone,
                isAllday,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateTodoInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("children")
        // Children are written through the list adapter, which serializes each nested entry with
        // this same key layout.
        nullableListOfCreateTodoInfoAdapter.toJson(writer, value_.children)
        writer.name("start_time")
        // Null optional values reach the writer as nulls. Under Moshi's default settings the key
        // is then left out unless serializeNulls is enabled.
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("reminder_time")
        nullableStringAdapter.toJson(writer, value_.reminderTime)
        writer.name("reminder_type")
        nullableStringAdapter.toJson(writer, value_.reminderType)
        writer.name("repeat_type")
        nullableStringAdapter.toJson(writer, value_.repeatType)
        writer.name("repeat_interval")
        nullableIntAdapter.toJson(writer, value_.repeatInterval)
        writer.name("repeat_value")
        nullableListOfAnyAdapter.toJson(writer, value_.repeatValue)
        writer.name("time_zone")
        nullableStringAdapter.toJson(writer, value_.timeZone)
        writer.name("is_allday")
        nullableBooleanAdapter.toJson(writer, value_.isAllday)
        writer.endObject()
    }
}
