/*
 * Reads and writes DialogMessageShareInfo as a JSON object with the keys request_text and
 * response_text. fromJson accepts the keys in any order and skips unknown ones. It then demands
 * both values, throwing when either is null or never appeared. The nested response object is
 * delegated to the ShareResponseText adapter that Moshi supplies.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DialogMessageShareInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DialogMessageShareInfo>() {
  /**
   * Index 0 maps to requestText and index 1 to responseText in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request_text", "response_text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestText")

  private val shareResponseTextAdapter: JsonAdapter<ShareResponseText> =
      moshi.adapter(ShareResponseText::class.java, emptySet(), "responseText")

  public override fun toString(): String =
      ComponentHelper.buildWithCapacity(44, "GeneratedJsonAdapter(DialogMessageShareInfo)")

  public override fun fromJson(reader: JsonReader): DialogMessageShareInfo {
    var requestText: String? = null
    var responseText: ShareResponseText? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once, and the error names both the Kotlin property and
        // the JSON key.
        0 -> requestText = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requestText", "request_text", reader)
        1 -> responseText = shareResponseTextAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("responseText", "response_text", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached after the object closes; a key that never appeared fails here with missingProperty,
    // as distinct from a present null, which already failed during the loop.
    return DialogMessageShareInfo(
        requestText = requestText ?: throw Util.missingProperty("requestText",
            "request_text", reader),
        responseText = responseText ?: throw Util.missingProperty("responseText",
            "response_text", reader)
    )
  }

  /**
   * Throws on null, so callers must wrap the adapter with nullSafe to allow null values.
   */
  public override fun toJson(writer: JsonWriter, info: DialogMessageShareInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_text")
    stringAdapter.toJson(writer, info.requestText)

    writer.name("response_text")
    shareResponseTextAdapter.toJson(writer, info.responseText)

    writer.endObject()
  }
}
