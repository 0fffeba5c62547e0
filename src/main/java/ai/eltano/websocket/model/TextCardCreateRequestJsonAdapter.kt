/*
 * Serializes TextCardCreateRequest to and from a JSON object with the keys operation, text and
 * media_id, all required non-null strings. No constructor parameter has a default, so fromJson
 * needs no mask or reflection. It collects the three values in any order, skips unknown keys, and
 * calls the primary constructor once the object is closed. toJson writes the keys in the fixed
 * order above and refuses a null request.
 */
package ai.eltano.websocket.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

public class TextCardCreateRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TextCardCreateRequest>() {
  /**
   * The indices 0 to 2 that selectName returns follow this order and pick the branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("operation", "text", "media_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "operation")

  override fun toString(): String = "GeneratedJsonAdapter(TextCardCreateRequest)"

  public override fun fromJson(reader: JsonReader): TextCardCreateRequest {
    var operation: String? = null
    var text: String? = null
    var mediaId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null throws here through unexpectedNull; a repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> {
          operation = stringAdapter.fromJson(reader)
          if (operation == null) {
            throw unexpectedNull("operation", "operation", reader)
          }
        }
        1 -> {
          text = stringAdapter.fromJson(reader)
          if (text == null) {
            throw unexpectedNull("text", "text", reader)
          }
        }
        2 -> {
          mediaId = stringAdapter.fromJson(reader)
          if (mediaId == null) {
            throw unexpectedNull("mediaId", "media_id", reader)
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
    // A missing key throws missingProperty, naming both the Kotlin property and the JSON key, for
    // example mediaId and media_id.
    return TextCardCreateRequest(
        operation = operation ?: throw missingProperty("operation", "operation", reader),
        text = text ?: throw missingProperty("text", "text", reader),
        mediaId = mediaId ?: throw missingProperty("mediaId", "media_id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: TextCardCreateRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, `value`.operation)
    writer.name("text")
    stringAdapter.toJson(writer, `value`.text)
    writer.name("media_id")
    stringAdapter.toJson(writer, `value`.mediaId)
    writer.endObject()
  }
}
