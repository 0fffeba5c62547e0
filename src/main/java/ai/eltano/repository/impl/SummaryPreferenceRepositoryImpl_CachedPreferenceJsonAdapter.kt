/*
 * Converts CachedPreference to and from a JSON object with the keys "id", "preferences" and
 * "custom_requirements". fromJson reads the keys in any order, skips unknown ones, and records in
 * a bitmask which of the three were present. It then calls the primary constructor, or the
 * synthetic defaults constructor so that Kotlin defaults fill the absent fields. That constructor
 * is looked up by reflection once and cached for later calls. toJson always writes all three keys.
 */
package ai.eltano.repository.impl

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CachedPreferenceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CachedPreference>() {
  /**
   * The indices 0, 1 and 2 returned by selectName come from this order and must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "preferences",
      "custom_requirements")

  /**
   * Volatile makes a constructor cached on one thread visible to others; if two threads race, each
   * just repeats the same lookup.
   */
  @Volatile
  private var constructorCache: Constructor<CachedPreference>? = null

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val mapAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "preferences")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "customRequirements")

  public override fun fromJson(reader: JsonReader): CachedPreference {
    var id: Int? = 0
    reader.beginObject()
    var preferences: Map<String, Any?>? = null
    var customRequirements: String? = null
    // Starts with all bits set; reading a key clears its bit (1, 2 or 4), so seeing all three keys
    // gives -1 and the inverse of 7, which is -8.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for "id" throws, while an absent "id" keeps 0 and its mask bit
          // stays set.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
              "id", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          preferences = mapAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          customRequirements = stringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == -8) {
      return CachedPreference(
          id = id!!,
          preferences = preferences,
          customRequirements = customRequirements
      )
    } else {
      // The trailing Int is the mask, whose set bits mark the parameters that take defaults; for
      // example, with only "id" present the mask is -2, so preferences and customRequirements get
      // their defaults.
      val localConstructor: Constructor<CachedPreference> = this.constructorCache ?:
          CachedPreference::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Map::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      return localConstructor.newInstance(
          id,
          preferences,
          customRequirements,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: CachedPreference?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("preferences")
    mapAdapter.toJson(writer, value.preferences)
    writer.name("custom_requirements")
    stringAdapter.toJson(writer, value.customRequirements)
    writer.endObject()
  }

  public override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("SummaryPreferenceRepositoryImpl.CachedPreference")
      append(')') }
}
