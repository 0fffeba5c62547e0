/*
 * Converts JSON objects to and from CreateCardTodoInfo. fromJson reads keys in any order into
 * locals and clears one bit of mask0 for each defaulted parameter it sees. If every defaulted
 * parameter was seen, it calls the primary constructor. Otherwise it calls a reflectively found
 * constructor that takes the mask, and caches that constructor in constructorRef. toJson writes
 * every property back under the same keys.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class CreateCardTodoInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateCardTodoInfo>() {
  /**
   * The position of a key in this list is the index selectName returns, so the when branches in
   * fromJson depend on this order. Here that index also equals the constructor parameter position,
   * and so the mask bit each branch clears.
   */
  private val options: Options = Options.of("id", "name", "start_time",
      "end_time", "duration_unit", "reminder_unit", "reminder_time", "reminder_type", "repeat_type",
      "repeat_interval", "repeat_value", "time_zone", "is_allday", "children", "status",
      "completion_time")

  /**
   * The third argument only names a property for Moshi's error messages; this adapter also serves
   * repeat_interval.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Non-null adapter shared by name and time_zone, so a JSON null for either makes fromJson throw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by every nullable string property, that is all of them except name and time_zone.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startTime")

  /**
   * Elements are typed Any, so JSON numbers inside repeat_value come back as Double, as Moshi's
   * Object adapter does.
   */
  private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "repeatValue")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAllday")

  /**
   * The element type is CreateCardTodoInfo itself, so nested children are parsed recursively to
   * whatever depth the JSON has.
   */
  private val nullableListOfCreateCardTodoInfoAdapter:
      JsonAdapter<List<CreateCardTodoInfo>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      CreateCardTodoInfo::class.java), emptySet(), "children")

  /**
   * Concurrent first calls may each look the constructor up; that only repeats the reflection and
   * stores an equal value.
   */
  @Volatile
  private var constructorRef: Constructor<CreateCardTodoInfo>? = null

  override fun toString(): String = ComponentHelper.buildWithCapacity(40,
      "GeneratedJsonAdapter(CreateCardTodoInfo)")

  override fun fromJson(reader: JsonReader): CreateCardTodoInfo {
    // An absent key and an explicit JSON null both leave a local null; for defaulted parameters
    // only mask0 tells them apart.
    var id: Int? = null
    var name: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var durationUnit: String? = null
    var reminderUnit: String? = null
    var reminderTime: String? = null
    var reminderType: String? = null
    var repeatType: String? = null
    var repeatInterval: Int? = null
    var repeatValue: List<Any>? = null
    var timeZone: String? = null
    // Starts as false rather than null because the defaults constructor declares a primitive
    // boolean; if is_allday is absent, bit 12 stays set and the class default is used instead.
    var isAllday: Boolean? = false
    var children: List<CreateCardTodoInfo>? = null
    var status: String? = null
    var completionTime: String? = null
    // Each bit that is cleared marks a parameter with a default value that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Bit 0 is id's parameter position. An explicit JSON null still clears it, so null is
          // passed instead of the default. Bit 1 belongs to name, which has no default and is
          // never cleared.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A JSON null for name throws here; a missing name key throws only after the whole object
        // is read.
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)

        2 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          durationUnit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          reminderUnit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          reminderTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          reminderType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          repeatType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          repeatInterval = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          repeatValue = nullableListOfAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // Although time_zone has a default, an explicit JSON null throws; only omitting the key
          // yields the default.
          timeZone = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("timeZone", "time_zone", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          isAllday = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isAllday", "is_allday", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          children = nullableListOfCreateCardTodoInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          completionTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so unknown keys with structured
          // values are passed over too.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff0002 has bits 0 and 2–15 cleared, one for each defaulted parameter, with bit 1 and the
    // high bits still set. Example: JSON holding only name and time_zone leaves mask0 at
    // 0xfffff7ff, which does not match, so the reflective path runs.
    if (mask0 == 0xffff0002.toInt()) {
      // Every parameter with a default was present, so the primary constructor is used.
      return CreateCardTodoInfo(
          id = id,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          startTime = startTime,
          endTime = endTime,
          durationUnit = durationUnit,
          reminderUnit = reminderUnit,
          reminderTime = reminderTime,
          reminderType = reminderType,
          repeatType = repeatType,
          repeatInterval = repeatInterval,
          repeatValue = repeatValue,
          timeZone = timeZone as String,
          isAllday = isAllday as Boolean,
          children = children,
          status = status,
          completionTime = completionTime
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values.
    val localConstructor: Constructor<CreateCardTodoInfo> = this.constructorRef
        ?: CreateCardTodoInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, List::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, List::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in mask0 make the constructor replace those arguments with their declared defaults;
    // the trailing null fills the marker slot. Argument order must match the
    // getDeclaredConstructor list above.
    return localConstructor.newInstance(
        id,
        name ?: throw Util.missingProperty("name", "name", reader),
        startTime,
        endTime,
        durationUnit,
        reminderUnit,
        reminderTime,
        reminderType,
        repeatType,
        repeatInterval,
        repeatValue,
        timeZone,
        isAllday,
        children,
        status,
        completionTime,
        mask0,
        null
    )
  }

  /**
   * A null value throws here instead of being written as JSON null; wrapping the adapter with
   * nullSafe() handles null first.
   */
  override fun toJson(writer: JsonWriter, value_: CreateCardTodoInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys go out in options order. Whether null-valued properties appear at all depends on the
    // writer's serializeNulls setting.
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("duration_unit")
    nullableStringAdapter.toJson(writer, value_.durationUnit)
    writer.name("reminder_unit")
    nullableStringAdapter.toJson(writer, value_.reminderUnit)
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
    stringAdapter.toJson(writer, value_.timeZone)
    writer.name("is_allday")
    booleanAdapter.toJson(writer, value_.isAllday)
    writer.name("children")
    nullableListOfCreateCardTodoInfoAdapter.toJson(writer, value_.children)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("completion_time")
    nullableStringAdapter.toJson(writer, value_.completionTime)
    writer.endObject()
  }
}
