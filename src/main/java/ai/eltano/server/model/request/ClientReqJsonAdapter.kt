/*
 * Converts ClientReq objects to and from JSON objects with the keys platform, version and
 * language, all three required non-null strings. fromJson reads the keys in any order into local
 * variables and skips unknown keys. It builds the object only after the closing brace, so a
 * missing key is reported once the whole object has been consumed. toJson writes the three keys in
 * a fixed order and rejects a null object.
 */
package ai.eltano.server.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ClientReqJsonAdapter(moshi: Moshi) : JsonAdapter<ClientReq>() {
  /**
   * The position of each key here is the index that selectName returns and that the when branches
   * in fromJson match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "platform",
      "version",
      "language")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  override fun toString(): String = "GeneratedJsonAdapter(ClientReq)"

  override fun fromJson(reader: JsonReader): ClientReq {
    var platform: String? = null
    var version: String? = null
    var language: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          platform = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here at once, while an absent key is caught after
          // endObject by missingProperty.
          if (platform == null) {
            throw unexpectedNull("platform", "platform", reader)
          }
        }
        1 -> {
          version = stringAdapter.fromJson(reader)
          if (version == null) {
            throw unexpectedNull("version", "version", reader)
          }
        }
        2 -> {
          language = stringAdapter.fromJson(reader)
          if (language == null) {
            throw unexpectedNull("language", "language", reader)
          }
        }
        -1 -> {
          // selectName returned -1 for a key not in options, so both its name and its whole value,
          // even a nested object, are discarded.
          reader.skipName()
          reader.skipValue()
        }
        else -> {

        }
      }
    }
    reader.endObject()
    return ClientReq(
        platform = platform ?: throw missingProperty("platform", "platform", reader),
        version = version ?: throw missingProperty("version", "version", reader),
        language = language ?: throw missingProperty("language", "language", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClientReq?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.endObject()
  }
}
