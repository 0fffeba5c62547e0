package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import jk.d0_2
import jk.i0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

class CreateCardTodoInfoJsonAdapter(
  moshi: d0_2
) : j<CreateCardTodoInfo>() {
  /**
   * The position of each key here is the branch index in fromJson, so keys and branches must be
   * reordered together.
   */
  private val options: n_2 = n_2.a("id", "name", "start_time",
      "end_time", "duration_unit", "reminder_unit", "reminder_time", "reminder_type", "repeat_type",
      "repeat_interval", "repeat_value", "time_zone", "is_allday", "children", "status",
      "completion_time")

  /**
   * Shared by id and repeatInterval, which both accept a JSON null.
   */
  private val nullableIntAdapter: j<Int?> = moshi.b(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Non-null adapter shared by name and timeZone; either one arriving as null throws.
   */
  private val stringAdapter: j<String> = moshi.b(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: j<String?> = moshi.b(String::class.java,
      emptySet(), "startTime")

  private val nullableListOfAnyAdapter: j<List<Any>?> =
      moshi.b(i0_2.f(List::class.java, Any::class.java), emptySet(),
      "repeatValue")

  private val booleanAdapter: j<Boolean> = moshi.b(Boolean::class.javaPrimitiveType,
      emptySet(), "isAllday")

  /**
   * Recursive adapter for the same type, so children can nest to any depth.
   */
  private val nullableListOfCreateCardTodoInfoAdapter:
      j<List<CreateCardTodoInfo>?> = moshi.b(i0_2.f(List::class.java,
      CreateCardTodoInfo::class.java), emptySet(), "children")

  /**
   * A concurrent first call may look the constructor up twice; either result is stored.
   */
  @Volatile
  private var constructorRef: Constructor<CreateCardTodoInfo>? = null

  /**
   * "GeneratedJsonAdapter(" is 21 chars, the type name 18 and ")" 1, giving 40.
   */
  override fun toString(): String = ComponentHelper.buildWithCapacity(40,
      "GeneratedJsonAdapter(CreateCardTodoInfo)")

  override fun fromJson(reader: p_2): CreateCardTodoInfo {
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
    // Starts false, not null, because the defaults constructor takes a primitive boolean; when
    // is_allday is absent its bit stays set and the class default replaces this value.
    var isAllday: Boolean? = false
    var children: List<CreateCardTodoInfo>? = null
    var status: String? = null
    var completionTime: String? = null
    // Each bit that is cleared marks a parameter with a default value that was read.
    var mask0 = -1
    reader.f()
    while (reader.Y()) {
      when (reader.N0(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A null name throws here; an absent name throws after the loop.
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw f_2.k("name", "name", reader)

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
          // Once time_zone is read, timeZone is non-null or this throws, which the cast on the
          // direct path relies on.
          timeZone = stringAdapter.fromJson(reader)
              ?: throw f_2.k("timeZone", "time_zone", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          isAllday = booleanAdapter.fromJson(reader)
              ?: throw f_2.k("isAllday", "is_allday", reader)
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
          reader.P0()
          reader.Q0()
        }
      }
    }
    reader.D()
    // Bits 0 to 15 are cleared except bit 1, because name has no default and its bit never
    // changes. If only id is absent, the mask is 0xffff0003 and the reflective path runs.
    if (mask0 == 0xffff0002.toInt()) {
      // Every parameter with a default was present, so the primary constructor is used.
      return CreateCardTodoInfo(
          id = id,
          name = name ?: throw f_2.e("name", "name", reader),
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
        Int::class.javaPrimitiveType, f_2.c).also { this.constructorRef = it }
    // Kotlin's defaults constructor takes the mask after the 16 values plus one trailing argument
    // that is always null; for each set bit it ignores the passed value and uses the default.
    return localConstructor.newInstance(
        id,
        name ?: throw f_2.e("name", "name", reader),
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

  override fun toJson(writer: v_2, value_: CreateCardTodoInfo?) {
    // A null value throws instead of writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written under the same keys as options, so output can be read back by
    // fromJson.
    writer.f()
    writer.e0("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.e0("name")
    stringAdapter.toJson(writer, value_.name)
    writer.e0("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.e0("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.e0("duration_unit")
    nullableStringAdapter.toJson(writer, value_.durationUnit)
    writer.e0("reminder_unit")
    nullableStringAdapter.toJson(writer, value_.reminderUnit)
    writer.e0("reminder_time")
    nullableStringAdapter.toJson(writer, value_.reminderTime)
    writer.e0("reminder_type")
    nullableStringAdapter.toJson(writer, value_.reminderType)
    writer.e0("repeat_type")
    nullableStringAdapter.toJson(writer, value_.repeatType)
    writer.e0("repeat_interval")
    nullableIntAdapter.toJson(writer, value_.repeatInterval)
    writer.e0("repeat_value")
    nullableListOfAnyAdapter.toJson(writer, value_.repeatValue)
    writer.e0("time_zone")
    stringAdapter.toJson(writer, value_.timeZone)
    writer.e0("is_allday")
    booleanAdapter.toJson(writer, value_.isAllday)
    writer.e0("children")
    nullableListOfCreateCardTodoInfoAdapter.toJson(writer, value_.children)
    writer.e0("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.e0("completion_time")
    nullableStringAdapter.toJson(writer, value_.completionTime)
    writer.K()
  }
}
