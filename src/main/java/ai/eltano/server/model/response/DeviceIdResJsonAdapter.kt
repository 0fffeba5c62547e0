/*
 * Converts DeviceIdRes to and from a JSON object with a required id and an optional
 * membership_plan_code. fromJson records in mask0 whether the optional key appeared. If it
 * appeared, the primary constructor is called. Otherwise a cached reflective constructor receives
 * the mask, so the class default fills membershipPlanCode. toJson names both keys.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class DeviceIdResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceIdRes>() {
  private val options: Options = Options.of("id", "membership_plan_code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "membershipPlanCode")

  /**
   * Filled on the first fromJson call that lacks membership_plan_code; a concurrent first call
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DeviceIdRes>? = null

  override fun toString(): String = ComponentHelper.buildWithCapacity(33,
      "GeneratedJsonAdapter(DeviceIdRes)")

  override fun fromJson(reader: JsonReader): DeviceIdRes {
    var id: Int? = null
    var membershipPlanCode: String? = null
    // A cleared bit marks a parameter with a default value that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id has no default, so it has no mask bit; a JSON null throws here.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          membershipPlanCode = nullableStringAdapter.fromJson(reader)
          // Bit 1 is membershipPlanCode's parameter position. An explicit JSON null still clears
          // it, so null is passed rather than the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":5} leaves mask0 at -1, so the reflective path runs;
    // {"id":5,"membership_plan_code":null} yields 0xfffffffd and takes the direct call.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every parameter with a default was present, so the primary constructor is used.
      return DeviceIdRes(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          membershipPlanCode = membershipPlanCode
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values.
    val localConstructor: Constructor<DeviceIdRes> = this.constructorRef
        ?: DeviceIdRes::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // With bit 1 set, the constructor uses its own default for membershipPlanCode and ignores the
    // null passed here; the final null fills the marker slot.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        membershipPlanCode,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, res: DeviceIdRes?) {
    if (res == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, res.id)
    writer.name("membership_plan_code")
    nullableStringAdapter.toJson(writer, res.membershipPlanCode)
    writer.endObject()
  }
}
