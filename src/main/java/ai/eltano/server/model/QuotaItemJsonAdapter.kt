/*
 * Turns a JSON object with snake_case keys into a QuotaItem and back. fromJson accepts keys in any
 * order through the options table and records in a bit mask which of the seven properties
 * appeared. It then either calls the primary constructor or, when some are missing, a reflective
 * constructor that applies the declared defaults. toJson writes the seven properties in a fixed
 * order through two shared delegate adapters, one for nullable doubles and one for nullable
 * strings. The only mutable state is the cached reflective constructor.
 */
package ai.eltano.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotaItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuotaItem>() {
  /**
   * The index of each name here is the case number matched in fromJson, so reordering these
   * strings would send values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total_quota", "used_quota",
      "available_quota", "unit", "reset_frequency", "next_reset_date", "expired_date")

  /**
   * One adapter is shared by all three quota numbers.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "totalQuota")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "unit")

  /**
   * Caches the defaults constructor after its first reflective lookup; volatile so a reference
   * stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<QuotaItem>? = null

  override fun toString(): String = buildString(31) {append("GeneratedJsonAdapter(").append("QuotaItem").append(')')}

  override fun fromJson(reader: JsonReader): QuotaItem {
    reader.beginObject()
    // Starts with all bits set. Each property that appears clears its own bit, total_quota bit 0
    // through expired_date bit 6, even when its JSON value is null.
    var mask0 = -1

    var totalQuota: Double? = null

    var usedQuota: Double? = null

    var availableQuota: Double? = null

    var unit: String? = null

    var resetFrequency: String? = null

    var nextResetDate: String? = null

    var expiredDate: String? = null

    while (reader.hasNext()) {
      // selectName gives -1 for unknown keys. A key repeated in the object is read again and the
      // later value wins.
      when (reader.selectName(options)) {
        0 -> {
          totalQuota = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          usedQuota = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          availableQuota = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          unit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          resetFrequency = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          nextResetDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          expiredDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is -1 with the low seven bits cleared, meaning every property was present, so the
    // primary constructor can be used directly. If only total_quota appeared, mask0 is -2 and
    // control falls through.
    if (mask0 == -128) {
      return QuotaItem(
          totalQuota = totalQuota,
          usedQuota = usedQuota,
          availableQuota = availableQuota,
          unit = unit,
          resetFrequency = resetFrequency,
          nextResetDate = nextResetDate,
          expiredDate = expiredDate
      )
    }
    // Some properties were absent: let the defaults constructor fill them in.
    val localConstructor: Constructor<QuotaItem> = this.constructorRef
        ?: QuotaItem::class.java.getDeclaredConstructor(Double::class.javaObjectType,
            Double::class.javaObjectType, Double::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The mask tells the constructor which properties to default: each bit still set marks a
    // missing one, all defaulting to null here. With mask0 = -2, bits 1 to 6 are set, so all but
    // totalQuota take defaults. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        totalQuota,
        usedQuota,
        availableQuota,
        unit,
        resetFrequency,
        nextResetDate,
        expiredDate,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: QuotaItem?) {
    // Rejects a null value instead of writing JSON null; the message points callers to the
    // nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are written in this order. Whether a null-valued entry appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("total_quota")
    nullableDoubleAdapter.toJson(writer, value_.totalQuota)
    writer.name("used_quota")
    nullableDoubleAdapter.toJson(writer, value_.usedQuota)
    writer.name("available_quota")
    nullableDoubleAdapter.toJson(writer, value_.availableQuota)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, value_.unit)
    writer.name("reset_frequency")
    nullableStringAdapter.toJson(writer, value_.resetFrequency)
    writer.name("next_reset_date")
    nullableStringAdapter.toJson(writer, value_.nextResetDate)
    writer.name("expired_date")
    nullableStringAdapter.toJson(writer, value_.expiredDate)
    writer.endObject()
  }
}
