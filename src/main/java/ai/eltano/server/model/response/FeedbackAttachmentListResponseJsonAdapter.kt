/*
 * Reads and writes FeedbackAttachmentListResponse, an object with the single key attachment_list.
 * A list adapter obtained from Moshi parses the array, and each element is handled by the adapter
 * for AttachmentUrlItem. A null list throws, and so does a missing key. An empty array is accepted
 * and gives an empty list.
 */
package ai.eltano.server.model.response

import ai.eltano.ui.component.ComponentHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedbackAttachmentListResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<FeedbackAttachmentListResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("attachment_list")

  /**
   * Types.newParameterizedType builds the List<AttachmentUrlItem> type, so Moshi returns a list
   * adapter instead of one for a raw List.
   */
  private val listOfAttachmentUrlItemAdapter: JsonAdapter<List<AttachmentUrlItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentUrlItem::class.java),
      emptySet(), "attachmentList")

  public override fun toString(): String =
      ComponentHelper.buildWithCapacity(52, "GeneratedJsonAdapter(FeedbackAttachmentListResponse)")

  public override fun fromJson(reader: JsonReader): FeedbackAttachmentListResponse {
    var attachmentList: List<AttachmentUrlItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for the list throws at once, and other keys fall through to the skip
        // branch.
        0 -> attachmentList = listOfAttachmentUrlItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attachmentList", "attachment_list", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeedbackAttachmentListResponse(
        attachmentList =
            attachmentList ?: throw Util.missingProperty("attachmentList",
            "attachment_list", reader)
    )
  }

  /**
   * Throws on null, so callers must wrap the adapter with nullSafe to allow null values; otherwise
   * the list is written through the list adapter.
   */
  public override fun toJson(writer: JsonWriter, response: FeedbackAttachmentListResponse?) {
    if (response == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attachment_list")
    listOfAttachmentUrlItemAdapter.toJson(writer, response.attachmentList)

    writer.endObject()
  }
}
