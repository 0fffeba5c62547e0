/*
 * Reads and writes QuotaList JSON with "user" and "device" keys, delegating each nested object to
 * a single QuotaGroup adapter. fromJson tracks which keys appeared in a two-bit mask. It uses the
 * primary constructor only when both appeared, and otherwise the cached reflective constructor
 * that fills in defaults.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotaListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuotaList>() {
  /**
   * Positions 0 and 1 here are the case numbers handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "device")

  private val nullableQuotaGroupAdapter: JsonAdapter<QuotaGroup?> =
      moshi.adapter(QuotaGroup::class.java, emptySet(), "user")

  @Volatile
  private var constructorRef: Constructor<QuotaList>? = null

  override fun toString(): String = buildString(31) {append("GeneratedJsonAdapter(").append("QuotaList").append(')')}

  override fun fromJson(reader: JsonReader): QuotaList {
    reader.beginObject()
    var user: QuotaGroup? = null

    var device: QuotaGroup? = null

    // Bit 0 is cleared by "user" and bit 1 by "device"; -1 means neither has been seen yet.
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user = nullableQuotaGroupAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          device = nullableQuotaGroupAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, so both keys appeared. With only "user" present mask0 is
    // -3, and device gets its default null through the constructor below.
    if (mask0 == -4) {
      return QuotaList(
          user = user,
          device = device
      )
    }
    // Some properties were absent: let the defaults constructor fill them in.
    val localConstructor: Constructor<QuotaList> = this.constructorRef
        ?: QuotaList::class.java.getDeclaredConstructor(QuotaGroup::class.java,
            QuotaGroup::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that selects the defaults constructor.
    return localConstructor.newInstance(user, device, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: QuotaList?) {
    // Throws on a null value; otherwise both names are always written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableQuotaGroupAdapter.toJson(writer, value_.user)
    writer.name("device")
    nullableQuotaGroupAdapter.toJson(writer, value_.device)
    writer.endObject()
  }
}
