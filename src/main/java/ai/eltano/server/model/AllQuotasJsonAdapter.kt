/*
 * Converts AllQuotas to and from a JSON object with optional "user" and "device" keys through one
 * shared list adapter. fromJson records seen keys in a bit mask. If both keys appeared it calls
 * the constructor directly; otherwise it calls the defaults-aware constructor by reflection, so
 * absent keys take their null defaults. Unknown keys are skipped.
 */
package ai.eltano.server.model

import ai.eltano.ui.component.ComponentHelper
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Types
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class AllQuotasJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AllQuotas>() {
  /**
   * The order here fixes the indices that selectName returns.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "user",
      "device"
      )

  private val nullableListOfAllQuotaItemAdapter: JsonAdapter<List<AllQuotaItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AllQuotaItem::class.java),
      emptySet(), "user")

  /**
   * Cached after the first lookup; volatile so other threads see it.
   */
  @Volatile
  private var constructorRef: Constructor<AllQuotas>? = null

  override fun toString(): String = ComponentHelper.buildWithCapacity(31, "GeneratedJsonAdapter(AllQuotas)")

  override fun fromJson(reader: JsonReader): AllQuotas? {
    var user: List<AllQuotaItem>? = null
    var device: List<AllQuotaItem>? = null
    // All bits start set, and each key read clears its bit. For example, only "user" leaves
    // 0xfffffffe rather than 0xfffffffc, so the reflective path runs with device defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          user = nullableListOfAllQuotaItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          device = nullableListOfAllQuotaItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return AllQuotas(
        user = user,
        device = device
      )
    }
    val localConstructor: Constructor<AllQuotas> = this.constructorRef ?:
        AllQuotas::class.java.getDeclaredConstructor(List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    return localConstructor.newInstance(
        user,
        device,
        mask0,
        null
        )
  }

  /**
   * Always writes both keys; a null list is handed to the list adapter.
   */
  override fun toJson(writer: JsonWriter, `value`: AllQuotas?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableListOfAllQuotaItemAdapter.toJson(writer, `value`.user)
    writer.name("device")
    nullableListOfAllQuotaItemAdapter.toJson(writer, `value`.device)
    writer.endObject()
  }
}
