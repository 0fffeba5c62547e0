package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

class DeviceIdResJsonAdapter(
  moshi: d0_2
) : j<DeviceIdRes>() {
  private val options: n_2 = n_2.a("id", "membership_plan_code")

  private val intAdapter: j<Int> = moshi.b(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: j<String?> = moshi.b(String::class.java,
      emptySet(), "membershipPlanCode")

  @Volatile
  private var constructorRef: Constructor<DeviceIdRes>? = null

  /**
   * "GeneratedJsonAdapter(" is 21 chars, the type name 11 and ")" 1, giving 33.
   */
  override fun toString(): String = ComponentHelper.buildWithCapacity(33,
      "GeneratedJsonAdapter(DeviceIdRes)")

  override fun fromJson(reader: p_2): DeviceIdRes {
    var id: Int? = null
    var membershipPlanCode: String? = null
    // A cleared bit marks a parameter with a default value that was read.
    var mask0 = -1
    reader.f()
    while (reader.Y()) {
      when (reader.N0(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw f_2.k("id", "id", reader)
        1 -> {
          membershipPlanCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.P0()
          reader.Q0()
        }
      }
    }
    reader.D()
    // Equal only when membership_plan_code was present. If it is absent the mask stays -1, and the
    // defaults constructor sets it to null.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every parameter with a default was present, so the primary constructor is used.
      return DeviceIdRes(
          id = id ?: throw f_2.e("id", "id", reader),
          membershipPlanCode = membershipPlanCode
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values.
    val localConstructor: Constructor<DeviceIdRes> = this.constructorRef
        ?: DeviceIdRes::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, f_2.c).also { this.constructorRef = it }
    // The Int after the two values is the mask; the trailing argument is always null.
    return localConstructor.newInstance(
        id ?: throw f_2.e("id", "id", reader),
        membershipPlanCode,
        mask0,
        null
    )
  }

  override fun toJson(writer: v_2, res: DeviceIdRes?) {
    if (res == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.f()
    writer.e0("id")
    intAdapter.toJson(writer, res.id)
    writer.e0("membership_plan_code")
    nullableStringAdapter.toJson(writer, res.membershipPlanCode)
    writer.K()
  }
}
