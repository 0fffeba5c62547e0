/*
 * Reads and writes StatusData as a JSON object with one required string key, status, and hands the
 * string itself to the adapter Moshi supplies. fromJson ignores unknown keys and fails when status
 * is absent or null; toJson rejects a null value.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class StatusDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatusData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(StatusData)"

  public override fun fromJson(reader: JsonReader): StatusData {
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If status appears more than once, the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          status = stringAdapter.fromJson(reader)
          if (status == null) {
            throw unexpectedNull("status", "status", reader)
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
    // Status can still be null here only when the key never appeared, since an explicit null
    // already threw inside the loop.
    return StatusData(
        status = status ?: throw missingProperty("status", "status", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: StatusData?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, `value`.status)
    writer.endObject()
  }
}
