/*
 * Converts UserFeaturePreferenceModel to and from JSON, where feature_key and is_enabled are
 * required and description is optional. fromJson tracks in a bitmask whether description was
 * present, then either calls the ordinary constructor or, when it was absent, a reflective
 * defaults constructor found once and cached in constructorRef so the model's own default applies.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

// Moshi 生成的 UserFeaturePreferenceModel 适配器
class UserFeaturePreferenceModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserFeaturePreferenceModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("feature_key", "is_enabled",
      "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "featureKey")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isEnabled")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Volatile so a constructor cached by one thread is visible to others; racing first calls may
   * each look it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<UserFeaturePreferenceModel>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter").append('(').append("UserFeaturePreferenceModel").append(')') }

  override fun fromJson(reader: JsonReader): UserFeaturePreferenceModel {
    var featureKey: String? = null
    var isEnabled: Boolean? = null
    var description: String? = null
    // Every bit starts set, meaning "use the default"; only bit 2, for description, is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> featureKey = stringAdapter.fromJson(reader) ?: throw unexpectedNull("featureKey",
            "feature_key", reader)
        1 -> isEnabled = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isEnabled",
            "is_enabled", reader)
        2 -> {
          // An explicit JSON null is accepted here and still counts as present, clearing the bit
          // just as a string would.
          description = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (0xffffffff - (1 shl 2))
          mask0 = mask0 and -5
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 2 cleared is 0xfffffffb, so this branch runs exactly when the description key
    // appeared in the input.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserFeaturePreferenceModel(
          featureKey = featureKey ?: throw missingProperty("featureKey", "feature_key", reader),
          isEnabled = isEnabled ?: throw missingProperty("isEnabled", "is_enabled", reader),
          description = description
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserFeaturePreferenceModel> =
          this.constructorRef ?:
              UserFeaturePreferenceModel::class.java.getDeclaredConstructor(String::class.java,
              Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask goes in as the extra Int: bit 2 still set tells the constructor to ignore the
      // passed null and use description's default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          featureKey ?: throw missingProperty("featureKey", "feature_key", reader),
          isEnabled ?: throw missingProperty("isEnabled", "is_enabled", reader),
          description,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserFeaturePreferenceModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feature_key")
    stringAdapter.toJson(writer, value_.featureKey)
    writer.name("is_enabled")
    booleanAdapter.toJson(writer, value_.isEnabled)
    // A null description is handed to nullableStringAdapter; whether the key is then emitted
    // depends on the writer's serializeNulls setting.
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
