/*
 * Maps StatusItem to a JSON object with the keys name and signal, both required non-null strings.
 * One shared string adapter serves both fields. fromJson accepts keys in any order, skips unknown
 * ones and throws when either value is null or missing, and toJson always writes name before
 * signal.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class StatusItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatusItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "signal")

  /**
   * The "name" argument only labels this delegate in Moshi's error messages; the same adapter is
   * reused for signal.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "name")

  override fun toString(): String = "GeneratedJsonAdapter(StatusItem)"

  public override fun fromJson(reader: JsonReader): StatusItem {
    var name: String? = null
    var signal: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          signal = stringAdapter.fromJson(reader)
          if (signal == null) {
            throw unexpectedNull("signal", "signal", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run after endObject, so a body that lacks a key has been read to its end before
    // the error is raised.
    return StatusItem(
        name = name ?: throw missingProperty("name", "name", reader),
        signal = signal ?: throw missingProperty("signal", "signal", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: StatusItem?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, `value`.name)
    writer.name("signal")
    stringAdapter.toJson(writer, `value`.signal)
    writer.endObject()
  }
}
