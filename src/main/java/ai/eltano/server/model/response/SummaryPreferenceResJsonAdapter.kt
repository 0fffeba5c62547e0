/*
 * Converts SummaryPreferenceRes objects to and from JSON objects with the keys id, preferences and
 * custom_requirements. fromJson reads the keys in any order, skips unknown keys, and fails on a
 * null or missing id. It records which optional keys were seen in a bit mask. When both optional
 * keys were seen, it calls the constructor directly; otherwise it uses the reflectively found
 * defaults constructor, which is cached in constructorRef after the first use. toJson writes the
 * three fields in a fixed order.
 */
package ai.eltano.server.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class SummaryPreferenceResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SummaryPreferenceRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "preferences",
      "custom_requirements"
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "id")

  /**
   * Reads and writes preferences as a map with string keys and untyped values, so nested JSON
   * objects, arrays and scalars pass through without a fixed schema.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,
      String::class.java, Any::class.java
      ), setOf(), "preferences")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, setOf(), "customRequirements")

  @Volatile
  private var constructorRef: Constructor<SummaryPreferenceRes>? = null

  override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("SummaryPreferenceRes").append(')') }

  public override fun fromJson(reader: JsonReader): SummaryPreferenceRes {
    var id: Int? = null
    var preferences: Map<String, Any?>? = null
    var customRequirements: String? = null
    // All bits start set. Seeing preferences clears bit 1 (value 2) and seeing custom_requirements
    // clears bit 2 (value 4), even if the value is null, so only absent keys keep their bits and
    // get their default of null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          preferences = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          customRequirements = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with both optional keys present, -1 with bits 2 and 4 cleared is 0xfffffff9. If
    // only preferences appeared, mask0 is 0xfffffffd and the reflective path runs.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SummaryPreferenceRes(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          preferences = preferences,
          customRequirements = customRequirements
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructorRef = this.constructorRef ?:
          SummaryPreferenceRes::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Map::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The first concurrent calls may each look up the constructor, but every one stores the same
      // constructor, so the cached value stays consistent.
      return localConstructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          preferences,
          customRequirements,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: SummaryPreferenceRes?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("preferences")
    nullableMapOfStringAnyAdapter.toJson(writer, value.preferences)
    writer.name("custom_requirements")
    nullableStringAdapter.toJson(writer, value.customRequirements)
    writer.endObject()
  }
}
