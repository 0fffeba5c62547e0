package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TodoInfoReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TodoInfoReq>() {
  /**
   * Each name's position is both the index that selectName returns and the mask bit that fromJson
   * clears. Reordering this list means also changing those indices and bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_completed",
      "name",
      "reminder_time",
      "start_time",
      "end_time",
      "time_zone",
      "is_allday")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null is read as null instead of failing;
   * isCompleted and isAllday share this adapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCompleted")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Looked up once and reused; concurrent first calls may each do the lookup, and either stored
   * reference serves later calls.
   */
  @Volatile
  private var constructorRef: Constructor<TodoInfoReq>? = null

  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("TodoInfoReq").append(')')
  }

  override fun fromJson(reader: JsonReader): TodoInfoReq {
    reader.beginObject()

    // Each cleared bit marks a field that was present in the JSON
    var mask0 = -1

    var isCompleted: Boolean? = null

    var name: String? = null

    var reminderTime: String? = null

    var startTime: String? = null

    var endTime: String? = null

    var timeZone: String? = null

    var isAllday: Boolean? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isCompleted = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }

        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }

        2 -> {
          reminderTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }

        3 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }

        4 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }

        5 -> {
          timeZone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }

        6 -> {
          isAllday = nullableBooleanAdapter.fromJson(reader)
          // As with every key, an explicit JSON null still clears the bit and keeps null, and a
          // repeated key overwrites the earlier value.
          mask0 = mask0 and (1 shl 6).inv()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // All seven fields were present
    if (mask0 == 0xffffff80.toInt()) {
      // Reached only when bits 0 to 6 are all cleared, which turns -1 into 0xffffff80.
      return TodoInfoReq(
          isCompleted = isCompleted,
          name = name,
          reminderTime = reminderTime,
          startTime = startTime,
          endTime = endTime,
          timeZone = timeZone,
          isAllday = isAllday,
      )
    } else {
      // Missing fields take their defaults through the synthetic defaults constructor
      val localConstructor: Constructor<TodoInfoReq> = this.constructorRef
          ?: TodoInfoReq::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Boolean::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the property order, then the mask, then null for the marker. Example:
      // if only is_completed and name arrive, mask0 is 0xfffffffc, so bits 2 to 6 stay set and
      // those five properties default to null.
      return localConstructor.newInstance(
          isCompleted,
          name,
          reminderTime,
          startTime,
          endTime,
          timeZone,
          isAllday,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TodoInfoReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Null properties are still handed to their adapters here instead of being left out, so the
    // JsonWriter's own settings decide how they appear.
    writer.beginObject()
    writer.name("is_completed")
    nullableBooleanAdapter.toJson(writer, value_.isCompleted)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("reminder_time")
    nullableStringAdapter.toJson(writer, value_.reminderTime)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.name("time_zone")
    nullableStringAdapter.toJson(writer, value_.timeZone)
    writer.name("is_allday")
    nullableBooleanAdapter.toJson(writer, value_.isAllday)
    writer.endObject()
  }
}
