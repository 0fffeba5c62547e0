/*
 * Converts FeatureFlagList to and from JSON using Moshi. fromJson gathers values into nullable
 * locals and uses mask0 to track which defaulted parameters were seen. If description was present,
 * it calls the constructor directly. Otherwise it calls the Kotlin defaults constructor by
 * reflection and caches that Constructor in constructorRef for later calls. Required fields throw
 * unexpectedNull on a JSON null and missingProperty when absent. toJson writes all five keys in a
 * fixed order.
 */
package ai.eltano.server.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.internal.Util

internal class FeatureFlagListJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFlagList>() {
  private val options: Options = Options.of("feature_key", "description",
      "client_visible", "is_enabled", "sort_order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "featureKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "clientVisible")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sortOrder")

  /**
   * Set on the first decode that needs defaults. If two first calls run at once, each may look the
   * constructor up, and the last write is the one kept.
   */
  @Volatile
  private var constructorRef: Constructor<FeatureFlagList>? = null

  override fun toString(): String = "GeneratedJsonAdapter(FeatureFlagList)"

  override fun fromJson(reader: JsonReader): FeatureFlagList {
    var featureKey: String? = null
    var description: String? = null
    var clientVisible: Boolean? = null
    var isEnabled: Boolean? = null
    var sortOrder: Int? = null
    // Starts with every bit set. A set bit tells the defaults constructor to use that parameter's
    // default. Bit 1 belongs to description, the second parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> featureKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("featureKey", "feature_key", reader)
        1 -> {
          // Unlike the required fields, a JSON null is accepted here and still counts as present,
          // so description becomes null rather than falling back to its default.
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> clientVisible = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("clientVisible", "client_visible", reader)
        3 -> isEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isEnabled", "is_enabled", reader)
        4 -> sortOrder = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sortOrder", "sort_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 1 can be cleared, so this holds exactly when description appeared: -1 and
    // 0xfffffffd gives 0xfffffffd.
    if (mask0 == 0xfffffffd.toInt()) {
      // Every parameter with a default was present, so call the constructor directly.
      return FeatureFlagList(
          featureKey = featureKey ?: throw Util.missingProperty("featureKey",
              "feature_key", reader),
          description = description,
          clientVisible = clientVisible ?: throw Util.missingProperty("clientVisible",
              "client_visible", reader),
          isEnabled = isEnabled ?: throw Util.missingProperty("isEnabled", "is_enabled",
              reader),
          sortOrder = sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order",
              reader)
      )
    }
    // Some defaults are needed: go through the synthetic defaults constructor with the mask.
    val localConstructor: Constructor<FeatureFlagList> = this.constructorRef ?:
        FeatureFlagList::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the looked-up signature: the five properties, then mask0, then null for the
    // marker slot. For example, mask0 is still -1 when description is absent, so its default
    // applies. Required values are checked before the reflective call, so a missing feature_key
    // throws first.
    return localConstructor.newInstance(
        featureKey ?: throw Util.missingProperty("featureKey", "feature_key", reader),
        description,
        clientVisible ?: throw Util.missingProperty("clientVisible", "client_visible", reader),
        isEnabled ?: throw Util.missingProperty("isEnabled", "is_enabled", reader),
        sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: FeatureFlagList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feature_key")
    stringAdapter.toJson(writer, value.featureKey)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("client_visible")
    booleanAdapter.toJson(writer, value.clientVisible)
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value.isEnabled)
    writer.name("sort_order")
    intAdapter.toJson(writer, value.sortOrder)
    writer.endObject()
  }
}
