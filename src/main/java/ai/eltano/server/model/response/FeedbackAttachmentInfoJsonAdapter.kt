/*
 * Reads and writes FeedbackAttachmentInfo as a JSON object with the keys id, type and url. id is
 * nullable, so it may be missing or null without error. type and url are mandatory: a null value
 * throws inside the loop, and a key that never appeared throws when the object is built. Both
 * strings share one String adapter, and unknown keys are skipped.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeedbackAttachmentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackAttachmentInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "url")

  /**
   * Uses the boxed Int type so a JSON null id is returned as null instead of causing an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  public override fun toString(): String = ComponentHelper.buildWithCapacity(44, "GeneratedJsonAdapter(FeedbackAttachmentInfo)")

  public override fun fromJson(reader: JsonReader): FeedbackAttachmentInfo {
    var id: Int? = null
    var type: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so an absent id and "id": null both leave id as null.
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
            "url", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only type and url are validated; id passes through as read.
    return FeedbackAttachmentInfo(
        id = id,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  /**
   * A null id is written through the nullable adapter, so whether "id": null appears in the output
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, info: FeedbackAttachmentInfo?) {
    if (info == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, info.id)

    writer.name("type")
    stringAdapter.toJson(writer, info.type)

    writer.name("url")
    stringAdapter.toJson(writer, info.url)

    writer.endObject()
  }
}
