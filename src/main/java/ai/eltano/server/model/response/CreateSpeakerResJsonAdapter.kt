package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import jk.d0_2
import jk.j
import jk.n_2
import jk.p_2
import jk.v_2
import lk.f_2

class CreateSpeakerResJsonAdapter(
  moshi: d0_2
) : j<CreateSpeakerRes>() {
  private val options: n_2 = n_2.a("id")

  private val intAdapter: j<Int> = moshi.b(Int::class.javaPrimitiveType,
      emptySet(), "id")

  /**
   * "GeneratedJsonAdapter(" is 21 chars, the type name 16 and ")" 1, giving 38.
   */
  override fun toString(): String = ComponentHelper.buildWithCapacity(38,
      "GeneratedJsonAdapter(CreateSpeakerRes)")

  override fun fromJson(reader: p_2): CreateSpeakerRes {
    var id: Int? = null
    reader.f()
    while (reader.Y()) {
      when (reader.N0(options)) {
        // A null id throws here; an absent id throws after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw f_2.k("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.P0()
          reader.Q0()
        }
      }
    }
    reader.D()
    return CreateSpeakerRes(
        id = id ?: throw f_2.e("id", "id", reader)
    )
  }

  override fun toJson(writer: v_2, res: CreateSpeakerRes?) {
    // A null value throws instead of writing a JSON null.
    if (res == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.f()
    writer.e0("id")
    intAdapter.toJson(writer, res.id)
    writer.K()
  }
}
